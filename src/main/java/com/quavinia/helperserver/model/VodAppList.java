/*
 * Pairs a version with a list of AppInfo. AppDataManager's active list is of this type, and
 * VideoInfo.getAppList copies its entries.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VodAppList {
    private String version;
    private List<AppInfo> list;

    public List<AppInfo> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    /**
     * True only when the list is non-null and non-empty.
     */
    public boolean hasData(){
        return list != null && !list.isEmpty();
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
