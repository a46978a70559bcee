/*
 * Debug logging switch. Messages reach DecorationDrawer only after enable has run or after enabled
 * has been set to true directly.
 */
package com.quavador.upload.util;

/**
 * 日志打印工具类，默认关闭log日志。
 *
 */
public class Logger {

    public static boolean enabled = false;

    public static void enable(String tag) {
        enabled = true;
        DecorationDrawer.setup(android.util.Log.DEBUG, tag);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            DecorationDrawer.log(tag, msg);
        }
    }
}
