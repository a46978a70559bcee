/*
 * Starts a service using the call that fits the device's API level.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 启动服务的兼容处理：Android 8.0 起后台不能直接 startService，改用 startForegroundService，
 * 服务在 onCreate 中自行 startForeground。
 */
public class ContextCompat {

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
