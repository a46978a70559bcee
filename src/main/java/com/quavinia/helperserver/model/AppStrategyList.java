/*
 * Holds a version string, a url and a list of AppStrategyData, exposed through plain getters and
 * setters with no checks or defaults beyond null.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class AppStrategyList {
    private String version;
    private String url;
    private List<AppStrategyData> list;

    public List<AppStrategyData> getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<AppStrategyData> list) {
        this.list = list;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
