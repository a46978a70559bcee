package com.alibaba.tv.ispeech.model.fullsearch;

/**
 * type of abook item
 */

public class AbookItem extends SearchCommonItem {
    /**
     * channel name,such as 故事----AbookItem
     */
    public String channelName;
    /**
     * name of book
     */
    public String name;
    /**
     * most important：the uri to play
     */
    public String listenFile;

    public String pic;
    public String id;
    public String duration;

    @Override
    public String toString() {
        // pic, id and duration are left out. super.toString reaches Object.toString, which adds
        // the class name and hash.
        return "AbookItem{" +
                "channelName='" + channelName + '\'' +
                ", name='" + name + '\'' +
                ", listenFile='" + listenFile + '\''
                + super.toString() + "'}";
    }
}
