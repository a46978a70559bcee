/*
 * Common base for every NLU result: a typed data payload plus the fields that parseCommon fills
 * from the raw response, such as message, spoken text, raw JSON, the decoded Nlu, target apps and
 * the dm action JSON.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.data.AppDetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NluResult<T> {
    public T data;
    public int input = 0;
    /**
     * Stays UNKNOWN unless a parser assigns the response domain.
     */
    public String domain = "UNKNOWN";
    public String action = null;
    public String question;
    public String spoken;
    public String message;
    public String uri;
    public String tips;
    public JSONArray nluResult;
    public JSONObject extraData, toContentData, rawData;
    public Nlu nlu;
    /**
     * Initialised so that parseToApp and parseApps can append without a null check.
     */
    public List<AppDetailInfo> toApps = new ArrayList<>();
    public int version;
    public String rawDataString;
    public List<String> conditionWords = new ArrayList<>();
    public JSONObject dmResult;

    public NluResult() {
    }

    public T getData() {
        return data;
    }
}
