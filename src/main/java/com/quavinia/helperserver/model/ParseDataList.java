/*
 * Wraps a version string, a URL and a list of ResutInfo entries, as one parsed data set.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class ParseDataList {
    private String version;
    private String url;
    /**
     * Stays null, not empty, when nothing has been set.
     */
    private List<ResutInfo> list;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public List<ResutInfo> getList() {
        return list;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setList(List<ResutInfo> list) {
        this.list = list;
    }
}
