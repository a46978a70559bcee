/*
 * Null-tolerant accessors over org.json. Each one checks its arguments and uses the opt methods,
 * so missing keys, wrong types and bad indexes come back as null, false or -1 instead of
 * exceptions. Built on them are a reader for the "norm" or "norm_value" field of an array's first
 * object and a random pick from an array. There is also an in-place pass that turns JSON text
 * stored as string values into nested arrays and objects.
 */
package com.alibaba.tv.ispeech.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    public static String getCommandParam(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }

        try {
            // Reads json[key][0].norm and falls back to norm_value when norm is missing or empty.
            // For example, {"k":[{"norm":"","norm_value":"x"}]} with key "k" gives "x". An empty
            // array or a non-object first element gives null through the null checks in the
            // helpers.
            JSONArray norms = getJSONArray(json, key);
            if (norms != null) {
                JSONObject norm = getJSONObject(norms, 0);
                String keyword = getJSONString(norm, "norm");
                if (TextUtils.isEmpty(keyword)) {
                    keyword = getJSONString(norm, "norm_value");
                }
                return keyword;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIdstJSONString(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }

        try {
            // Same lookup and fallback as getCommandParam.
            JSONArray norms = getJSONArray(json, key);
            if (norms != null) {
                JSONObject norm = getJSONObject(norms, 0);
                String keyword = getJSONString(norm, "norm");
                if (TextUtils.isEmpty(keyword)) {
                    keyword = getJSONString(norm, "norm_value");
                }
                return keyword;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        if (json != null && key != null) {
            return json.optJSONArray(key);
        }
        return null;
    }

    public static boolean getJSONBoolean(JSONObject json, String key) {
        if (json != null && key != null) {
            return json.optBoolean(key, false);
        }
        return false;
    }

    public static int getJSONInt(JSONObject json, String key) {
        if (json != null && key != null) {
            // -1 is both the fallback and a possible stored value, so a missing key can't be told
            // apart from -1. optInt also coerces, so "3" and 3.7 both give 3.
            return json.optInt(key, -1);
        }
        return -1;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        if ((array != null) && (index >= 0) && (index < array.length())) {
            return array.optJSONObject(index);
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json != null && key != null) {
            return json.optJSONObject(key);
        }
        return null;
    }

    public static String getJSONString(JSONArray array, int index) {
        if ((array != null) && (index >= 0) && (index < array.length())) {
            // The null fallback means a missing or out-of-range element gives null rather than "".
            return array.optString(index, null);
        }
        return null;
    }

    public static String getJSONString(JSONObject json, String key) {
        if (json != null && key != null) {
            return json.optString(key, null);
        }
        return null;
    }

    public static Object getObject(JSONArray array, int index) {
        if ((array != null) && (index >= 0) && (index < array.length())) {
            return array.opt(index);
        }
        return null;
    }

    public static String getRandStringFromJsonArray(JSONArray strs) {
        if (strs != null) {
            int len = strs.length();
            if (len > 0) {
                // Math.random is in [0, 1), so index falls in 0..len-1; for example, 0.7 with len
                // 3 gives 2. A null or empty array gives null.
                int index = (int) (Math.random() * len);
                if ((index < 0) || (index >= len)) {
                    index = 0;
                }
                return strs.optString(index);
            }
        }
        return null;
    }

    public static void jsonToObject(JSONObject json) {
        if (null != json) {
            // Mutates json in place, at the top level only. A string value that begins exactly
            // with '[' or '{' is parsed and stored back under the same key, so {"a":"[1,2]"}
            // becomes {"a":[1,2]}. Nested values are not revisited, and leading whitespace
            // prevents a match. Text that fails to parse stays a string after its exception is
            // printed.
            Iterator<String> keys = json.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString returns the text form of any value. So a value that is already an
                    // array or object is serialised here and replaced by a freshly parsed equal
                    // copy.
                    String val = json.optString(key);
                    if (!TextUtils.isEmpty(val)) {
                        // 获取出来的值是json字串
                        try {
                            if (val.indexOf('[') == 0) {
                                JSONArray temp = new JSONArray(val);
                                if (temp != null) {
                                    json.put(key, temp);
                                }
                            } else if (val.indexOf('{') == 0) {
                                JSONObject temp = new JSONObject(val);
                                if (temp != null) {
                                    json.put(key, temp);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
