/*
 * Wraps one VideoSearchItem as a history entry, either passed in directly or built from a bare
 * name.
 */
package com.quavinia.helperserver.model;

public class HisItem extends HisBean {
    private VideoSearchItem searchItem;

    public HisItem(VideoSearchItem searchItem) {
        this.searchItem = searchItem;
    }

    /**
     * Creates a fresh VideoSearchItem and sets only its name, so every other property of that item
     * keeps its default value.
     */
    public HisItem(String name) {
        this.searchItem = new VideoSearchItem();
        this.searchItem.setName(name);
    }

    public VideoSearchItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(VideoSearchItem searchItem) {
        this.searchItem = searchItem;
    }
}
