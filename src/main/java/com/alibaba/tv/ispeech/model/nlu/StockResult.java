/*
 * Stock result whose data is a StockDetail. Every quote value, numeric ones included, is stored as
 * a string, alongside one JSONObject detail.
 */
package com.alibaba.tv.ispeech.model.nlu;

import org.json.JSONObject;

public class StockResult extends NluResult<StockResult.StockDetail> {
    public static class StockDetail {
        public String openapiName, name, id, stockType, marketCapitalization, PE, priceChangeRatio, amount, close, volume, maxPrice, minPrice,
                open, currentPrice, currentTime, timeZone;
        public String halt, closed;
        public String sharesOutstanding;
        public String changeAmount;
        public JSONObject detail;
        public String market;
    }
}
