package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the video search (ApiServer.requestVideoList, /v1/dotvideo), PAGE_SIZE videos a
 * page. count is the number of videos found in all; getTotal gives the pages they fill. A
 * non-empty type (with its category) asks for the category screen instead of the list.
 */
public class VideoList extends Model {
    public static final int PAGE_SIZE = 30;

    private int count;
    private String type;
    private String category;
    @SerializedName("rows")
    private List<VideoInfo> list;

    /**
     * 0 when the list is null or empty.
     */
    public int dataSize() {
        return list == null ? 0 : list.size();
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Pages needed for count videos: 30 gives 1, 31 gives 2, 0 gives 0.
     */
    public int getTotal() {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "VideoList{" +
                "count=" + count +
                ", keyword='" + keyword + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", list=" + list +
                '}';
    }
}
