/*
 * Wraps the JSON object an app reports as scene context, with static helpers that parse it from a
 * string and serialize it back.
 */
package com.alibaba.tv.ispeech.party;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 前台应用通过IASRCallback.getContextData返回的场景上下文数据(JSON)，同步给云端作为sceneExtInfo
 */
public class AppContextData {

    /**
     * 应用上报的上下文内容
     */
    public final JSONObject context;

    public AppContextData(JSONObject context) {
        this.context = context;
    }

    /**
     * 解析应用返回的上下文字符串，空串返回null，不是JSON对象时抛出异常
     */
    public static AppContextData toObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject json = JSON.parseObject(str);
        // A null parse result also yields null instead of a wrapper without context.
        return json != null ? new AppContextData(json) : null;
    }

    /**
     * 序列化为JSON字符串，无数据时返回空串
     */
    public static String toString(AppContextData data) {
        return data != null && data.context != null ? data.context.toJSONString() : "";
    }
}
