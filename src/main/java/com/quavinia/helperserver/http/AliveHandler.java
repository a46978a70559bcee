package com.quavinia.helperserver.http;

import com.quavinia.helperserver.manager.HttpServerManager;

import fi.iki.elonen.NanoHTTPD;

/**
 * /alive：服务在线，返回服务器信息（ip、端口）
 */
public class AliveHandler extends BaseHttpHandler {

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MIME_JSON, HttpServerManager.getInstance().getServerInfo());
    }
}
