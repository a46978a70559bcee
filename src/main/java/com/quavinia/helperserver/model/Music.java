package com.quavinia.helperserver.model;

/**
 * A music request: a song name, a singer (byarlist) or a style tag, any of them null.
 */
public class Music extends Model {
    private String name;
    private String byarlist;
    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getByarlist() {
        return byarlist;
    }

    public void setByarlist(String byarlist) {
        this.byarlist = byarlist;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
