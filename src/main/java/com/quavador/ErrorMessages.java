/*
 * Maps device-auth error codes to readable messages, and wraps JSONObject.put so that callers need
 * no checked-exception handling.
 */
package com.quavador;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与错误描述，以及写 JSON 的工具方法
 */
public final class ErrorMessages {
    /**
     * Keys are six-digit code strings such as 070607, filled once in the static block and only
     * read afterwards.
     */
    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("070601", "网络错误，设备认证请求失败");
        MESSAGES.put("070602", "授权文件内容无效");
        MESSAGES.put("070603", "apikey 校验失败");
        MESSAGES.put("070604", "productId 为空");
        MESSAGES.put("070605", "授权文件不存在或无法读取");
        MESSAGES.put("070606", "授权文件不允许使用");
        MESSAGES.put("070607", "授权文件已过期");
        MESSAGES.put("070608", "授权文件与本设备不符");
        MESSAGES.put("070609", "授权文件保存失败");
        MESSAGES.put("070610", "授权文件与 productId 不符");
        MESSAGES.put("070611", "认证服务器内部错误");
        MESSAGES.put("070612", "证书校验失败");
        MESSAGES.put("070613", "设备认证连接超时");
    }

    public static String getMessage(String code) {
        String msg = MESSAGES.get(code);
        // An unknown code is not an error, e.g. 070699 yields the unknown-error prefix followed by
        // the code itself.
        return msg != null ? msg : "未知错误:" + code;
    }

    /**
     * 写入一个键值，失败时只打印异常
     */
    public static void putValue(JSONObject json, String key, Object value) {
        try {
            // On failure the key is simply left out, so the built JSON may lack fields.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
