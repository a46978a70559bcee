/*
 * Fallback parser that accepts any response and fills a BaseResult with only the common fields,
 * never returning null.
 */
package com.alibaba.tv.ispeech.parser.v2;

import com.alibaba.tv.ispeech.model.nlu.BaseResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONObject;

/**
 * 未知类型Nlu结果解析类
 */
public class UnkownParser extends BaseNluParser<NluResult> {
    @Override
    public NluResult parse(JSONObject object) {
        BaseResult result = new BaseResult();
        parseCommon(object, result);
        return result;
    }
}
