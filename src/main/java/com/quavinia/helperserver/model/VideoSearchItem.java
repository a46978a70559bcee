/*
 * Holds one search entry with a name, a simplicity string and an int sort value. The class only
 * stores these values, and no ordering by sort is applied here.
 */
package com.quavinia.helperserver.model;

public class VideoSearchItem {
    private String name;
    private String simplicity;
    private int sort;

    public String getName() {
        return name;
    }

    public String getSimplicity() {
        return simplicity;
    }

    public int getSort() {
        return sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSimplicity(String simplicity) {
        this.simplicity = simplicity;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
