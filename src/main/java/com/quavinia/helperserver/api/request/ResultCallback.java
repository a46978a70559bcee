package com.quavinia.helperserver.api.request;

/**
 * 数据回调
 */
public interface ResultCallback {
    /**
     * 成功
     */
    void onSuccess(Object data);


    /**
     * 失败
     */
    void onFail(int code, String msg);
}
