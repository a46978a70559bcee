/*
 * Checks whether a string parses as a JSON object. Null, a JSON array and malformed text all
 * return false.
 */
package com.quavador.upload.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * 是否为一个 JSON 对象
     */
    public static boolean isValid(String json) {
        if (json == null) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
