/*
 * Holds search results: VideoInfo entries read from the JSON key "data" and plain strings read
 * from "data1". Under Gson, either list stays null when its key is absent.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoSearchList {
    @SerializedName("data")
    private List<VideoInfo> list;
    @SerializedName("data1")
    private List<String> rList;

    public List<VideoInfo> getList() {
        return list;
    }

    public List<String> getrList() {
        return rList;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }

    public void setrList(List<String> rList) {
        this.rList = rList;
    }
}
