/*
 * Holds the process-wide Context set by init and reads settings from Java system properties.
 */
package com.quavador;

import android.content.Context;

/**
 * SDK 运行环境：应用 Context 与运行配置项。配置项取自 Java 系统属性（如 AUTH_TIMEOUT、DEVICE_PROFILE_PATH），未设置时为 null。
 */
public final class AppEnvironment {
    private static Context context;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // Prefers the application context so the static field does not hold a shorter-lived one,
        // and falls back to ctx if that is null.
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }
}
