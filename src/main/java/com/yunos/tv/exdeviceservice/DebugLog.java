package com.yunos.tv.exdeviceservice;

import android.util.Log;

/**
 * Log switches and helpers of the device client. Callers test the switch before building the
 * message, so a disabled level costs no string work.
 */
public class DebugLog {
    private static final String TAG = "EXDeviceService";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    public static final boolean INFO = true;
    public static final boolean WARN = true;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
