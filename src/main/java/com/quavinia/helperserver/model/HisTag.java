package com.quavinia.helperserver.model;

/**
 * Header row of the search history list: an icon resource and a title.
 */
public class HisTag extends HisBean {
    private int iconRes;
    private String name;

    public HisTag(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
