package com.quavinia.helperserver.model;

/**
 * One line of a text read aloud (story, joke, encyclopedia answer): its position and its text.
 */
public class LyricData {
    private int index;
    private String msg;

    public LyricData(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public int getIndex() {
        return index;
    }

    public String getMsg() {
        return msg;
    }
}
