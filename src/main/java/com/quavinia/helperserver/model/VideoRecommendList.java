/*
 * Holds a version string, search items read from the JSON key "search", and recommended VideoInfo
 * entries read from "Recommend". The accessors only get and set these three fields and check
 * nothing.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoRecommendList {
    private String version;
    @SerializedName("search")
    private List<VideoSearchItem> list;
    @SerializedName("Recommend")
    private List<VideoInfo> reList;

    public List<VideoSearchItem> getList() {
        return list;
    }

    public List<VideoInfo> getReList() {
        return reList;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<VideoSearchItem> list) {
        this.list = list;
    }

    public void setReList(List<VideoInfo> reList) {
        this.reList = reList;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
