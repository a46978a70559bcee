/*
 * Builds a StockResult for "STOCK" responses by binding the data object's "detail" JSON onto
 * StockResult.StockDetail with fastjson. It returns null for any other domain, for missing data or
 * detail, or when binding fails.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.tv.ispeech.model.nlu.StockResult;

import org.json.JSONObject;

public class StockParser extends BaseNluParser<StockResult> {
    @Override
    public StockResult parse(JSONObject jsonObject) {
        StockResult result = null;
        String domain = jsonObject.optString("domain");
        if ("STOCK".equals(domain)) {
            JSONObject data = parseData(jsonObject);
            if (data != null) {
                JSONObject detail = data.optJSONObject("detail");
                if (detail != null) {
                    StockResult.StockDetail stockDetail = null;
                    try {
                        // The org.json object is turned into a string and reparsed so fastjson can
                        // bind it; any Throwable leaves stockDetail null, and parse then returns
                        // null.
                        stockDetail = JSON.parseObject(detail.toString(), StockResult.StockDetail.class);
                    } catch (Throwable e) {
                    }
                    if (stockDetail != null) {
                        // The raw detail object is kept next to the bound fields.
                        stockDetail.detail = detail;
                        result = new StockResult();
                        result.domain = domain;
                        parseCommon(jsonObject, result);
                        result.data = stockDetail;
                    }
                }
            }
        }
        return result;
    }
}
