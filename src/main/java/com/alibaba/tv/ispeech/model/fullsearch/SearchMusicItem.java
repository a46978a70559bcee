/*
 * Adds a singer name to the common search fields, read from the JSON key "singer" into actor.
 */
package com.alibaba.tv.ispeech.model.fullsearch;

import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/**
 * type of music item
 */

public class SearchMusicItem extends SearchCommonItem {
    public String actor;

    public SearchMusicItem() {
    }

    public SearchMusicItem(JSONObject json) {
        super(json);
        actor = JSONUtils.getJSONString(json, "singer");
    }

    @Override
    public String toString() {
        // The parent text comes right before actor inside the quotes.
        return "SearchMusicItem{" +
                "actor='" + super.toString() + actor + '\'' +
                '}';
    }
}
