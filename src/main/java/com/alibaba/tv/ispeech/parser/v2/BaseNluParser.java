/*
 * Copies the fields every v2 parser shares from a semantic response into a result, with skill_name
 * defaulting to UNKNOWN when the key is absent.
 */
package com.alibaba.tv.ispeech.parser.v2;

import com.alibaba.tv.ispeech.model.nlu.Nlu;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONObject;

/**
 * {@link INluParserV2 Nlu 解析类} 实现 {@link INluParserV2 接口} Nlu解析类
 *
 * @param <T>
 */
public abstract class BaseNluParser<T extends NluResult> implements INluParserV2 {

    /**
     * 解析语义协议，获取通用字段
     */
    protected void parseCommon(JSONObject rawData, T result) {
        result.domain = rawData.optString("skill_name", "UNKNOWN");
        result.message = rawData.optString("display_text");
        result.spoken = rawData.optString("spoken_text");
        result.nluResult = rawData.optJSONArray("semantics");
        // Built from the array stored just above, so nluResult and nlu always describe the same
        // semantics, including when that key is missing and optJSONArray gives null.
        result.nlu = new Nlu(result.nluResult);
        result.action = rawData.optString("action");
        result.rawData = rawData;
    }
}
