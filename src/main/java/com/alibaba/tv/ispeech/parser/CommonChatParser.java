/*
 * Wraps any response that has message or spoken text into a CommonChatResult, whatever its domain.
 */
package com.alibaba.tv.ispeech.parser;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.CommonChatResult;

import org.json.JSONObject;

public class CommonChatParser extends BaseNluParser<CommonChatResult> {

    @Override
    public CommonChatResult parse(JSONObject rawData) {
        CommonChatResult result = new CommonChatResult();

        parseCommon(rawData, result);
        // With both texts empty there is nothing to reply, so null is returned; an empty domain is
        // stored as UNKNOWN.
        if (TextUtils.isEmpty(result.message) && TextUtils.isEmpty(result.spoken)) {
            result = null;
        } else {
            String domain = rawData.optString("domain");
            if (TextUtils.isEmpty(domain))
                domain = "UNKNOWN";
            result.domain = domain;
        }

        return result;
    }

}
