/*
 * Shared base for NLU parsers that fills the fields every result has from a raw response JSON.
 * parseCommon copies message, spoken and tips, and decodes the nlu string inside extraData into a
 * JSONArray and an Nlu. It also keeps toContent and toUri, collects target apps from toApp and
 * from the first data entry, and builds a dm action JSON. parseData picks the first object of the
 * data array and is reused by parseApps, parseDmResultJson and subclasses.
 */
package com.alibaba.tv.ispeech.parser;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.data.AppDetailInfo;
import com.alibaba.tv.ispeech.model.nlu.Nlu;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNluParser<T extends NluResult> implements INluParser {

    /**
     * rawData must be non-null. Malformed nlu text is swallowed, which leaves nluResult null on a
     * fresh result, and the Nlu built from it then has null domain, intent and slots.
     */
    protected void parseCommon(JSONObject rawData, T t) {
        t.message = rawData.optString("message");
        t.spoken = rawData.optString("spoken");
        t.tips = rawData.optString("tips");

        JSONObject tmpObject = rawData.optJSONObject("extraData");
        if (tmpObject != null) {
            t.extraData = tmpObject;

            String nluResultStr = tmpObject.optString("nlu");
            if (!TextUtils.isEmpty(nluResultStr)) {
                try {
                    t.nluResult = new JSONArray(nluResultStr);
                } catch (JSONException e) {
                }
            }
        }
        // Built even from a null array, so callers can read t.nlu without a null check.
        t.nlu = new Nlu(t.nluResult);

        tmpObject = rawData.optJSONObject("toContent");
        if (tmpObject != null) {
            t.toContentData = tmpObject;
        }

        t.uri = rawData.optString("toUri");

        // The toApp entry is added first, so it comes before the apps found in data.
        parseToApp(t.toApps, rawData.optJSONObject("toApp"));
        parseApps(t.toApps, parseData(rawData));

        t.rawData = rawData;
        // parseData runs a second time here; it has no side effects, so the repeat only costs a
        // lookup.
        t.dmResult = parseDmResultJson(parseData(rawData));
    }

    protected JSONObject parseDmResultJson(JSONObject data) {
        JSONObject dmJson = null;
        if (data != null) {
            JSONObject detail = data.optJSONObject("detail");
            if (detail != null) {
                try {
                    String action = JSONUtils.getJSONString(detail, "action");
                    JSONObject actionParam = JSONUtils.getJSONObject(detail, "params");

                    if (TextUtils.isEmpty(action) && ASRStringUtils.equalsIgnoreCase(JSONUtils.getJSONString(detail, "domain"), "TV_LIVE"))
                        action = actionParam != null ? "Action://Live/Channel" : null;

                    if (!TextUtils.isEmpty(action)) {
                        dmJson = new JSONObject();
                        dmJson.put("action", action);
                        if (actionParam != null)
                            dmJson.put("action_param", actionParam);
                    }
                } catch (Exception e) {
                }
            }
        }

        return dmJson;
    }

    /**
     * Adds one AppDetailInfo per non-null object. minVersion and maxVersion are converted with
     * Integer.MIN_VALUE and Integer.MAX_VALUE as the toInt defaults, so a missing bound sits at
     * the far end of the int range.
     */
    protected void parseToApp(List<AppDetailInfo> out, JSONObject appJsonObject) {
        if (out != null && appJsonObject != null) {
            AppDetailInfo appDetailInfo = new AppDetailInfo();
            appDetailInfo.appName = appJsonObject.optString("appName");
            appDetailInfo.packageName = appJsonObject.optString("packageName");
            appDetailInfo.minVersion = ASRStringUtils.toInt(appJsonObject.optString("minVersion"), Integer.MIN_VALUE);
            appDetailInfo.maxVersion = ASRStringUtils.toInt(appJsonObject.optString("maxVersion"), Integer.MAX_VALUE);
            appDetailInfo.url = appJsonObject.optString("url");
            appDetailInfo.homeUrl = appJsonObject.optString("homeUrl");

            out.add(appDetailInfo);
        }
    }

    /**
     * Apps come from data.apps first and then from results[0].apps. Entries that are not objects
     * are dropped by the null check in parseToApp, and duplicates are not merged.
     */
    protected void parseApps(List<AppDetailInfo> out, JSONObject data) {
        if (data != null) {
            // apps listed directly in the data object
            JSONArray appsJsonArray = data.optJSONArray("apps");
            if (appsJsonArray != null) {
                for (int i = 0, len = appsJsonArray.length(); i < len; i++) {
                    parseToApp(out, appsJsonArray.optJSONObject(i));
                }
            }

            // apps nested in the first entry of "results"
            JSONArray results = data.optJSONArray("results");
            if (results != null && results.length() > 0) {
                JSONObject result = results.optJSONObject(0);
                if (result != null) {
                    JSONArray jsonArray = result.optJSONArray("apps");
                    if (jsonArray != null) {
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            parseToApp(out, jsonArray.optJSONObject(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first object of rawData.data, or null when rawData, the array or its first
     * object is missing, or the array is empty.
     */
    protected JSONObject parseData(JSONObject rawData) {
        JSONObject data = null;
        if (rawData != null) {
            JSONArray dataArray = rawData.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0)
                data = dataArray.optJSONObject(0);
        }

        return data;
    }
}
