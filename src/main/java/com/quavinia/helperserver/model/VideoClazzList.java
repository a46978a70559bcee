/*
 * Wraps a list of top-level video categories with a version kept as text, unlike the long version
 * on each VideoClazz.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VideoClazzList {
    private List<VideoClazz> list;
    private String version;

    public List<VideoClazz> getList() {
        return this.list;
    }

    public String getVersion() {
        return this.version;
    }

    public void setList(List<VideoClazz> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
