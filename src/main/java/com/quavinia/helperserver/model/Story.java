/*
 * Carries a joke or story text together with a data type and a way value; Gson fills content from
 * either a content key or a storyContent key.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

public class Story extends Model {
    /**
     * These are mutable statics, so setTypeJoke changes TYPE_JOKE for every caller, and any later
     * comparison against it uses the new value.
     */
    public static int TYPE_JOKE = 0;
    public static int TYPE_STORY = 1;

    private int dataType;
    @SerializedName(value = "content", alternate = {"storyContent"})
    private String content;
    private String way;

    public Story() {

    }

    public Story(int dataType, String content) {
        this.dataType = dataType;
        this.content = content;
    }

    public static int getTypeJoke() {
        return TYPE_JOKE;
    }

    public static void setTypeJoke(int typeJoke) {
        TYPE_JOKE = typeJoke;
    }

    public String getContent() {
        return content;
    }

    public int getDataType() {
        return dataType;
    }

    public String getWay() {
        return this.way;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
