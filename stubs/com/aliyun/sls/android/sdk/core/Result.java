/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk.core;

public class Result {

    private final int statusCode;

    public Result(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * HTTP status code of the reply.
     */
    public int a() {
        return statusCode;
    }
}
