/*
 * Handles "VIDEO" responses, mapping each object in the first result's data array to a
 * SearchVideoItem with video metadata. Afterwards it picks an item to skip to when the result
 * object asks for one. The three-argument override runs the base item parsing first, so the list
 * is filled before the skip index is checked against it.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.fullsearch.SearchVideoItem;
import com.alibaba.tv.ispeech.model.nlu.VideoSearchResult;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSearchResultParser extends SearchResultParser<VideoSearchResult> {
    @Override
    protected boolean accept(String domain) {
        return "VIDEO".equals(domain);
    }

    @Override
    protected VideoSearchResult generateObject() {
        return new VideoSearchResult();
    }

    @Override
    protected void parseSearchResult(JSONArray jsonArray, VideoSearchResult resultObject) {
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject data = jsonArray.optJSONObject(i);
            if (null != data) {
                SearchVideoItem item = new SearchVideoItem();
                parserCommonItem(data, item);

                // Overrides what parserCommonItem set: labelType there came from optInt with 0
                // when missing, while here it is converted from the string with 2 as the fallback.
                item.labelName = data.optString("labelName");
                item.labelType = ASRStringUtils.toInt(data.optString("labelType"), 2);

                item.tips = data.optString("tips");
                item.year = data.optString("year");
                item.area = data.optString("area");
                item.category = data.optString("category");
                item.director = data.optString("director");
                item.performer = data.optString("performer");
                item.showType = data.optString("showType");
                // The score is kept as the raw string rather than converted.
                item.score = data.optString("score");

                ((List) resultObject.data).add(item);
            }
        }
    }

    @Override
    protected void parseSearchResult(JSONObject jsonObject, JSONArray arrayResults,
                                     VideoSearchResult resultObject) {
        super.parseSearchResult(jsonObject, arrayResults, resultObject);
        // Skipping needs both a non-empty list and "skip" set to true on the result object.
        if (!resultObject.data.isEmpty() && jsonObject.optBoolean("skip", false)) {
            int skipNum = jsonObject.optInt("skipNum", -1);
            // skipNum must be a valid index: with 3 items, skipNum 2 picks the third item, while 3
            // or the default -1 leave skipItem unset.
            if (skipNum >= 0 && skipNum < resultObject.data.size()) {
                resultObject.skipItem = resultObject.data.get(skipNum);
            }
        }
    }
}
