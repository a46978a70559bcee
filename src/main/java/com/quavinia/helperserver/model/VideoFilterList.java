package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of videos of a category filtered by label, year and area
 * (ApiServer.requestVideoFilterByKey). count is the number of videos that match in all.
 */
public class VideoFilterList {
    private int count;
    @SerializedName("rows")
    private List<VideoInfo> list;

    /**
     * 0 when the list is null or empty.
     */
    public int dataSize() {
        return list == null ? 0 : list.size();
    }

    public int getCount() {
        return count;
    }

    public List<VideoInfo> getList() {
        return list;
    }
}
