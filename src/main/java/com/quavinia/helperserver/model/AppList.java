package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the app search (ApiServer.requestAppList). total is the number of pages, page the
 * one this list holds. appAction says what the user asked to do with the app (AppInfo.APP_ACTION_*)
 * and type the app category that was searched.
 */
public class AppList extends Model {
    private int page;
    private int total;
    private String type;
    @SerializedName("app_action")
    private String appAction;
    @SerializedName("rows")
    private List<AppInfo> list;

    /**
     * 0 when the list is null or empty.
     */
    public int dataSize() {
        return list == null ? 0 : list.size();
    }

    public List<AppInfo> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public String getAppAction() {
        return appAction;
    }

    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    @Override
    public String toString() {
        return "AppList{" +
                "page=" + page +
                ", total=" + total +
                ", type='" + type + '\'' +
                ", appAction='" + appAction + '\'' +
                ", list=" + list +
                '}';
    }
}
