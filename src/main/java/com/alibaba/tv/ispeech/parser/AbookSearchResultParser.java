/*
 * Parses ABOOK domain responses into AbookSearchResult, turning each object in the search item
 * array into an AbookItem.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.fullsearch.AbookItem;
import com.alibaba.tv.ispeech.model.nlu.AbookSearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbookSearchResultParser extends SearchResultParser<AbookSearchResult> {

    @Override
    protected boolean accept(String domain) {
        return "ABOOK".equals(domain);
    }

    @Override
    protected AbookSearchResult generateObject() {
        return new AbookSearchResult();
    }

    @Override
    protected void parseSearchResult(JSONArray items, AbookSearchResult result) {
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject data = items.optJSONObject(i);
            // Entries that are not objects are skipped silently, so the list can be shorter than
            // the array.
            if (data != null) {
                AbookItem item = new AbookItem();
                parserCommonItem(data, item);
                // Absent keys become empty strings through optString.
                item.channelName = data.optString("channelName");
                item.id = data.optString("id");
                item.name = data.optString("name");
                item.listenFile = data.optString("listenFile");
                item.pic = data.optString("pic");
                item.duration = data.optString("duration");
                // Appends to the list returned by getData, so that list must already exist on the
                // result.
                result.getData().add(item);
            }
        }
    }
}
