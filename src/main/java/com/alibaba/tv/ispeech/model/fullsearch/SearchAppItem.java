/*
 * Builds an app search result from JSON, turning the string-typed score and versionCode into
 * numbers after the parent constructor reads the common title, icon, uri and itemId fields.
 */
package com.alibaba.tv.ispeech.model.fullsearch;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/**
 * type of app
 */
public class SearchAppItem extends SearchCommonItem {
    public float score;

    public String packageName;
    public int versionCode;
    public int appType;

    public SearchAppItem() {
    }

    public SearchAppItem(JSONObject item) {
        super(item);

        // A missing or empty score leaves the default 0.0f; text that is not a float, such as
        // "high", also yields 0.0f, while "4.5" gives 4.5f. versionCode follows the same rule with
        // 0.
        String realScore = JSONUtils.getJSONString(item, "score");
        if (!TextUtils.isEmpty(realScore)) {
            try {
                score = Float.parseFloat(realScore);
            } catch (NumberFormatException e) {
                score = 0.0f;
            }
        }
        packageName = JSONUtils.getJSONString(item, "packageName");
        String versionCodeStr = JSONUtils.getJSONString(item, "versionCode");
        if (!TextUtils.isEmpty(versionCodeStr)) {
            try {
                versionCode = Integer.parseInt(versionCodeStr);
            } catch (NumberFormatException e) {
                versionCode = 0;
            }
        }
        // Every item parsed from JSON is typed 0 here.
        appType = 0;
    }

    @Override
    public String toString() {
        return "SearchAppItem{" +
                "score=" + score +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", appType=" + appType + super.toString()
                + "}";
    }
}
