/*
 * Converts front-end kernel callback JSON into Callback calls. Wake-up JSON is passed on unchanged
 * inside an AIResult of type 0, while DOA JSON is parsed for its integer angle.
 */
package com.quavador;

import com.quavador.kernel.Utils;
import com.quavador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析前端内核回调的 JSON 并交给 Callback：唤醒结果原样作为 AIResult，定位结果取 "doa" 角度
 */
public class ResultDispatcher {
    private static final String TAG = "ResultDispatcher";
    private final Callback callback;

    public interface Callback {
        void onResult(AIResult result);

        void onDoa(int doa);
    }

    public ResultDispatcher(Callback callback) {
        this.callback = callback;
    }

    public void handleWakeup(String json) {
        callback.onResult(AIResult.bundleResults(0, Utils.get_recordid(), json));
    }

    public void handleDoa(String json) {
        try {
            // A missing or non-integer doa key throws JSONException, which is logged, and the
            // callback is skipped.
            callback.onDoa(new JSONObject(json).getInt("doa"));
        } catch (JSONException e) {
            Logger.error(TAG, "bad doa result: " + json);
        }
    }

    /**
     * 唤醒类型，取 "wakeup_type"，没有时为 0
     */
    public static int parseWakeupType(String json) {
        try {
            // optInt tolerates a missing key, so only unparseable text reaches the catch, e.g. {}
            // gives 0.
            return new JSONObject(json).optInt("wakeup_type", 0);
        } catch (JSONException e) {
            Logger.error(TAG, "bad wakeup type: " + json);
            return 0;
        }
    }
}
