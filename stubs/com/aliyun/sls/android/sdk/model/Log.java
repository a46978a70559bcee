/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log entry: a(key, value) puts a field.
 */
public class Log {

    final Map<String, String> contents = new LinkedHashMap<>();

    public void a(String key, String value) {
        contents.put(key, value == null ? "" : value);
    }

    public Map<String, String> getContents() {
        return contents;
    }
}
