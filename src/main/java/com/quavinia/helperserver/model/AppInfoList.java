/*
 * Holds one page of app results as Gson maps it: paging counters (current, total, size, pages), a
 * title, the keyword, and entries read from the JSON key "rows". Getters and setters pass values
 * through unchanged; hasAppList is the one check.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfoList {
    private String dataTitle;
    private int current;
    private int total;
    private String keyword;
    private int size;
    private int pages;
    /**
     * Stays null when the JSON has no "rows" key, so read it through hasAppList or null-check
     * getList.
     */
    @SerializedName("rows") private List<AppInfo> list;

    public int getCurrent() {
        return current;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<AppInfo> getList() {
        return list;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Treats a null list and an empty list alike, returning false for both; e.g. rows [] gives
     * false, one entry gives true.
     */
    public boolean hasAppList() {
        return list != null && !list.isEmpty();
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "VideoInfoList{" +
                "dataTitle='" + dataTitle + '\'' +
                ", current=" + current +
                ", total=" + total +
                ", keyword=" + keyword +
                ", size=" + size +
                ", pages=" + pages +
                ", list=" + list +
                '}';
    }
}
