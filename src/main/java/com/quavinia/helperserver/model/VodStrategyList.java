/*
 * Pairs a version string with a list of VodStrategyData entries. There are only getters and
 * setters, with no checks on either field.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VodStrategyList {
    private String version;
    private List<VodStrategyData> list;

    public List<VodStrategyData> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<VodStrategyData> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
