/*
 * Parses one result string in the constructor into status and text. A missing field keeps its
 * default. Text that is not a JSON object is logged and leaves status -1 and text empty.
 */
package com.quavador.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析云端识别结果：{"status": 0 或 1, "text": "..."}，status 1 为最终结果，0 为中间结果
 */
public class ResultParser {
    /**
     * -1 marks a result that could not be parsed or had no status.
     */
    private int status = -1;
    private String text = "";

    public ResultParser(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            status = obj.optInt("status", -1);
            text = obj.optString("text", "");
        } catch (JSONException e) {
            Logger.error("ResultParser", "bad result: " + json);
        }
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
