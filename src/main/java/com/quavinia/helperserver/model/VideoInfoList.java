/*
 * Holds one page of video results as Gson maps it: paging counters current, total, size and pages,
 * the keyword, a speakText string, and entries read from the JSON key "rows" into list. Every
 * member passes values through without checks.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfoList {
    private int current;
    private int total;
    private String keyword;
    private int size;
    private int pages;
    private String speakText;
    /**
     * Null when "rows" is absent. Unlike AppInfoList there is no helper covering the null and
     * empty cases, so callers must check getList themselves.
     */
    @SerializedName("rows") private List<VideoInfo> list;

    public int getCurrent() {
        return current;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public String getSpeakText() {
        return speakText;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * keyword and the counters print unquoted, and list prints through the List's own toString.
     */
    @Override
    public String toString() {
        return "VideoInfoList{" +
                "dataTitle='" + speakText + '\'' +
                ", current=" + current +
                ", total=" + total +
                ", keyword=" + keyword +
                ", size=" + size +
                ", pages=" + pages +
                ", list=" + list +
                '}';
    }
}
