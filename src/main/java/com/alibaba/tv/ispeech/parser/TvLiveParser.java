/*
 * Extracts a TV-live channel request from responses whose domain is "COMMAND" or "TV_LIVE". It
 * does so only when the nested detail object's own domain is "TV_LIVE". parse locates that detail
 * and passes it to parseTvLive, which is static and package-visible and so can be called without a
 * parser instance.
 */
package com.alibaba.tv.ispeech.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.TvLiveResult;

import org.json.JSONObject;

public class TvLiveParser extends BaseNluParser<TvLiveResult> {
    static TvLiveResult parseTvLive(JSONObject detail) {
        // The domain is always "TV_LIVE", even when the outer domain was "COMMAND"; when the
        // action is empty, has another scheme or has no host, the result carries only this domain.
        TvLiveResult mResult = new TvLiveResult();
        mResult.domain = "TV_LIVE";
        String action = detail.optString("action");
        if (!TextUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            String host = uri.getHost();
            if ("Action".equalsIgnoreCase(uri.getScheme()) &&
                    !TextUtils.isEmpty(host)) {
                mResult.action = uri.getLastPathSegment();
                JSONObject params = detail.optJSONObject("params");
                if (null != params) {
                    mResult.name = params.optString("name");
                    // A numeric name such as "15" also sets channelNumber to 15. An empty name
                    // counts as digits-only, and it and an overflowing value such as "99999999999"
                    // both fail parseInt and set -1.
                    if (TextUtils.isDigitsOnly(mResult.name)) {
                        try {
                            mResult.channelNumber = Integer.parseInt(mResult.name);
                        } catch (Throwable e) {
                            mResult.channelNumber = -1;
                        }
                    }
                    mResult.aliasNames = params.optString("aliasNames");
                }
            }
        }
        return mResult;
    }

    @Override
    public TvLiveResult parse(JSONObject jsonObject) {
        TvLiveResult ret = null;
        String domain = jsonObject.optString("domain");

        if ("COMMAND".equals(domain) || "TV_LIVE".equals(domain)) {
            JSONObject data = parseData(jsonObject);
            if (data != null) {
                JSONObject detailObject = data.optJSONObject("detail");
                if (null != detailObject) {
                    String detailDomain = detailObject.optString("domain");
                    if ("TV_LIVE".equals(detailDomain)) {
                        ret = parseTvLive(detailObject);
                    }
                }
            }
        }

        return ret;
    }
}
