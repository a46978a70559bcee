/*
 * Builds a chat result from the common fields, returning null when both the display text and the
 * spoken text are empty.
 */
package com.alibaba.tv.ispeech.parser.v2;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.CommonChatResult;

import org.json.JSONObject;

/**
 * {@link INluParserV2 Nlu 解析结构实现}，主要处理智能聊天等一系列通用服务
 */
public class CommonChatParser extends BaseNluParser<CommonChatResult> {

    @Override
    public CommonChatResult parse(JSONObject object) {
        CommonChatResult result = new CommonChatResult();
        parseCommon(object, result);
        if (TextUtils.isEmpty(result.message) && TextUtils.isEmpty(result.spoken)) {
            return null;
        }
        // parseCommon already turns a missing skill_name into UNKNOWN, so this fallback to the
        // domain key only runs when skill_name is present but empty.
        if (TextUtils.isEmpty(result.domain)) {
            String domain = object.optString("domain");
            result.domain = TextUtils.isEmpty(domain) ? "UNKNOWN" : domain;
        }
        return result;
    }

}
