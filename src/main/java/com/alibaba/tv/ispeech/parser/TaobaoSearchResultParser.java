/*
 * Handles "SHOPPING" responses for the search base class. Each object in the result's data array
 * becomes a SearchShopItem appended to the result list, with the shared fields from
 * parserCommonItem and the shop-specific fields added here.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.fullsearch.SearchShopItem;
import com.alibaba.tv.ispeech.model.nlu.ShopSearchResult;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoSearchResultParser extends SearchResultParser<ShopSearchResult> {

    @Override
    protected boolean accept(String domain) {
        return "SHOPPING".equals(domain);
    }

    @Override
    protected ShopSearchResult generateObject() {
        return new ShopSearchResult();
    }

    @Override
    protected void parseSearchResult(JSONArray jsonArray, ShopSearchResult resultObject) {
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            JSONObject data = jsonArray.optJSONObject(i);
            if (null != data) {
                SearchShopItem item = new SearchShopItem();
                parserCommonItem(data, item);
                // Missing or unconvertible price and sold values are given 0 as their fallback.
                item.price = ASRStringUtils.toFloat(data.optString("price"), 0);
                item.sold = ASRStringUtils.toLong(data.optString("sold"), 0);
                item.quick = data.optString("quickBuildOrderTextInfo");
                item.quickUri = data.optString("quickBuildOrderUrl");
                item.skuUrl = data.optString("skuUrl");
                // Counts as recommended when "type" is "promotion" in any letter case, for example
                // "PROMOTION".
                item.isRecommended = ASRStringUtils.equalsIgnoreCase(data.optString("type"), "promotion");
                ((List) resultObject.data).add(item);
            }
        }
    }
}
