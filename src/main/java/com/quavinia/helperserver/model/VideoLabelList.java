/*
 * Pairs a version string with a list of VideoLabel entries. The class has only getters and setters
 * and keeps no other state.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VideoLabelList {
    private String version;
    private List<VideoLabel> list;

    public List<VideoLabel> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<VideoLabel> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
