/*
 * Base for search results: a JSON constructor fills the shared title, icon url, uri and itemId,
 * which subclasses build on by calling super(json) first.
 */
package com.alibaba.tv.ispeech.model.fullsearch;

import com.alibaba.tv.ispeech.model.data.BaseNluItem;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/**
 * common type, all expand from it
 */

public class SearchCommonItem extends BaseNluItem {

    /**
     * label type
     */
    public int labelType = -1;

    /**
     * iconURL url of icon
     */
    public String iconURL;

    /**
     * name of label
     */
    public String labelName;

    public SearchCommonItem() {

    }

    public SearchCommonItem(JSONObject json) {
        // A null object leaves every field at its default, labelType -1 included.
        if (json == null)
            return;
        title = JSONUtils.getJSONString(json, "title");
        iconURL = JSONUtils.getJSONString(json, "picUrl");
        uri = JSONUtils.getJSONString(json, "uri");
        itemId = JSONUtils.getJSONString(json, "itemId");
    }

    @Override
    public String toString() {
        // The base items define no text of their own, so this yields the default class name and
        // hash text.
        return super.toString();
    }

}
