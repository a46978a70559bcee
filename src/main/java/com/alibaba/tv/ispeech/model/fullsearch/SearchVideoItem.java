/*
 * Builds a video search result from JSON, reading label name, label type and tips beyond the
 * common fields; category, performer and the other descriptive fields are not set by the
 * constructor.
 */
package com.alibaba.tv.ispeech.model.fullsearch;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/**
 * type of video item
 */

public class SearchVideoItem extends SearchCommonItem {
    public String category;
    public String performer;
    public String director;
    public String area;
    public String year;
    public String showType;

    /**
     * label type, hides the one of SearchCommonItem
     */
    public int labelType;

    public String score;

    public String tips;

    public SearchVideoItem() {

    }

    public SearchVideoItem(JSONObject json) {
        super(json);
        labelName = JSONUtils.getJSONString(json, "labelName");
        String labelTypeStr = JSONUtils.getJSONString(json, "labelType");
        if (!TextUtils.isEmpty(labelTypeStr)) {
            try {
                // The parsed value goes into this class's labelType; code holding the object as
                // SearchCommonItem reads the parent field, which stays -1. Missing text leaves 0,
                // and text that is not an integer sets 0.
                labelType = Integer.parseInt(labelTypeStr);
            } catch (NumberFormatException e) {
                labelType = 0;
            }
        }

        tips = JSONUtils.getJSONString(json, "tips");
    }

    @Override
    public String toString() {
        return "SearchVideoItem{" +
                "labelName='" + labelName + '\'' +
                ", labelType=" + labelType +
                ", tips='" + tips + super.toString()
                + "'}";
    }
}
