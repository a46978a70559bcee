/*
 * Requests the speech token from the address that ApiServer gives and passes the parsed result to
 * AliTokenManager. Success and failure both clear AliTokenManager's requesting mark; a failure is
 * also recorded through ApiServer.addResMsg with its code and message.
 */
package com.quavinia.helperserver.api;

import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.voicespeech.alispeech.AliTokenManager;

/**
 * Fetches the speech token from the app's server (ApiServer.getAliTokenUrl) and hands it to
 * AliTokenManager.
 */
public class TokenApi implements ResultCallback {
    private static volatile TokenApi instance;

    private TokenApi() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TokenApi getInstance() {
        if (instance == null) {
            synchronized (TokenApi.class) {
                if (instance == null) {
                    instance = new TokenApi();
                }
            }
        }
        return instance;
    }

    public void requestAliToken() {
        // An anonymous request whose url() reads the address from ApiServer whenever it is asked.
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return ApiServer.getInstance().getAliTokenUrl();
            }
        };
        // Parameters are built from the device UUID; the response is parsed into AliToke and
        // delivered to this object's callbacks.
        request.setParams(ApiServer.getInstance().generateParams(HWInfoHelper.getInstance().getUUID()));
        request.execute(AliTokenManager.AliToke.class, this);
    }

    @Override
    public void onSuccess(Object data) {
        AliTokenManager.getInstance().resetRequesting();
        // A result of any other type is ignored once the mark has been cleared.
        if (data instanceof AliTokenManager.AliToke) {
            AliTokenManager.getInstance().setTokenCallback((AliTokenManager.AliToke) data);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        AliTokenManager.getInstance().resetRequesting();
        ApiServer.addResMsg("获取token失败 状态码:" + code + "  " + msg);
    }
}
