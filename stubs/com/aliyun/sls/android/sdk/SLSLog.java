/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk;

/**
 * SDK logging switch: a() enables it.
 */
public class SLSLog {

    static volatile boolean enabled = false;

    public static void a() {
        enabled = true;
    }

    static void log(String msg) {
        if (enabled) {
            android.util.Log.i("SLSLog", msg);
        }
    }
}
