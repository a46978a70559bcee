package com.quavinia.helperserver.http;

import android.util.Log;

import com.quavinia.helperserver.event.PhoneEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.URLDecoder;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * 默认路由：手机端发来的文字（参数 msg，或 POST 的正文）作为 PhoneEvent 交给 HelperService 显示并解析。
 * 也是 /alive、/keyevent 处理器的基类：参数读取与 JSON 应答。
 */
public class BaseHttpHandler {

    protected static final String TAG = "HttpHandler";
    protected static final String MIME_JSON = "application/json; charset=utf-8";

    private String body;

    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String msg = getParam(session, "msg");
        if (msg == null || msg.trim().isEmpty()) {
            return error("empty msg");
        }
        Log.i(TAG, "phone msg:" + msg);
        EventBus.getDefault().post(new PhoneEvent(msg));
        return success();
    }

    /**
     * 先取 url 参数；没有时读请求正文：表单正文取其中的 name 字段，其它正文整体作为值。
     */
    protected String getParam(NanoHTTPD.IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        String content = readBody(session);
        if (content.isEmpty()) {
            return null;
        }
        String type = session.getHeaders().get("content-type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return content;
        }
        try {
            for (String pair : content.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "utf-8");
                if (name.equals(key)) {
                    return i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readBody(NanoHTTPD.IHTTPSession session) {
        if (body == null) {
            body = "";
            try {
                String length = session.getHeaders().get("content-length");
                if (length != null && Integer.parseInt(length.trim()) > 0) {
                    int remaining = Integer.parseInt(length.trim());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    DataInputStream in = new DataInputStream(session.getInputStream());
                    while (remaining > 0) {
                        int n = Math.min(buf.length, remaining);
                        in.readFully(buf, 0, n);
                        out.write(buf, 0, n);
                        remaining -= n;
                    }
                    body = out.toString("utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    protected NanoHTTPD.Response success() {
        return json(NanoHTTPD.Response.Status.OK, 0, "ok");
    }

    protected NanoHTTPD.Response error(String msg) {
        return json(NanoHTTPD.Response.Status.BAD_REQUEST, 400, msg);
    }

    private NanoHTTPD.Response json(NanoHTTPD.Response.Status status, int code, String msg) {
        String text = "";
        try {
            text = new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NanoHTTPD.newFixedLengthResponse(status, MIME_JSON, text);
    }
}
