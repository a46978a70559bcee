/*
 * Each event is matched by its name alone; unknown names and unknown result_type values are
 * ignored. params is parsed as JSON only for asr.partial and asr.finish. A parse failure, or an
 * exception thrown by the listener itself, is caught and reported to onAsrFinishError with code
 * -1, so no exception reaches the engine's callback.
 */
package com.quavinia.helperserver.speech;

import com.baidu.speech.EventListener;
import com.quavinia.helperserver.api.IRecogListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the Baidu engine's "asr.*" events into IRecogListener calls. "asr.partial" carries
 * {"result_type": "partial_result" | "final_result" | "nlu_result", "results": [...], "nlu": ...}
 * and "asr.finish" carries {"error": code, "desc": message}, where code 0 means no error.
 */
public class RecogEventAdapter implements EventListener {

    private IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    /**
     * A missing results array gives an empty array, not null. For example, {"results":["hi"]}
     * gives {"hi"}.
     */
    private static String[] results(JSONObject json) {
        JSONArray array = json.optJSONArray("results");
        String[] results = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < results.length; i++) {
            results[i] = array.optString(i);
        }
        return results;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            if ("asr.ready".equals(name)) {
                listener.onAsrReady();
            } else if ("asr.begin".equals(name)) {
                listener.onAsrBegin();
            } else if ("asr.end".equals(name)) {
                listener.onAsrEnd();
            } else if ("asr.partial".equals(name)) {
                JSONObject json = new JSONObject(params);
                String type = json.optString("result_type");
                if ("partial_result".equals(type)) {
                    listener.onAsrPartialResult(results(json));
                } else if ("final_result".equals(type)) {
                    listener.onAsrFinalResult(results(json));
                } else if ("nlu_result".equals(type)) {
                    listener.onAsrOnlineNluResult(json.optString("nlu"));
                }
            } else if ("asr.finish".equals(name)) {
                JSONObject json = new JSONObject(params);
                // optInt gives 0 when "error" is absent, so a finish without that field counts as
                // success.
                int error = json.optInt("error");
                if (error != 0) {
                    listener.onAsrFinishError(error, json.optString("desc"));
                } else {
                    listener.onAsrFinish();
                }
            } else if ("asr.exit".equals(name)) {
                listener.onAsrExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also runs when the exception came from a listener callback, so the listener
            // then gets a second call for the same event.
            listener.onAsrFinishError(-1, String.valueOf(e));
        }
    }
}
