package com.quavinia.helperserver.model;

import java.util.List;

/**
 * The labels (genres) of one video category type.
 */
public class VideoLabel {
    private String type;
    private List<String> list;

    public String getType() {
        return type;
    }

    public List<String> getList() {
        return list;
    }
}
