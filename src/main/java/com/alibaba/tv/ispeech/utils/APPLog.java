/*
 * Thin wrappers over android.util.Log that log every message under the single tag LOG_HEAD, with
 * the caller's tag and the current thread id placed in the text. For example, d("Rec", "hi") on
 * thread 12 logs "AliTVASR(Rec)->(12)->hi". Debug output is off until openLog(true) or a direct
 * write to the public ENABLE_DEBUG. The info and error flags are private and nothing here changes
 * them.
 */
package com.alibaba.tv.ispeech.utils;

import android.util.Log;

/**
 * APPLog封装
 */
public class APPLog {

    public static final String LOG_HEAD = "AliTVASR";

    private static boolean ENABLE_INFO = true;

    public static boolean ENABLE_DEBUG = false;

    private static boolean ENABLE_ERROR = true;

    public static void d(String tag, String args) {
        if (ENABLE_DEBUG) {
            Log.d(LOG_HEAD, LOG_HEAD + "(" + tag + ")->(" + Thread.currentThread().getId() + ")->" + args);
        }
    }

    public static void d(String tag, String args, Throwable tr) {
        if (ENABLE_DEBUG) {
            Log.d(LOG_HEAD, LOG_HEAD + "(" + tag + ")->(" + Thread.currentThread().getId() + ")->" + args, tr);
        }
    }

    public static void e(String tag, String args) {
        if (ENABLE_ERROR) {
            Log.e(LOG_HEAD, LOG_HEAD + "(" + tag + ")->(" + Thread.currentThread().getId() + ")->" + args);
        }
    }

    public static void i(String tag, String args) {
        if (ENABLE_INFO) {
            Log.i(LOG_HEAD, LOG_HEAD + "(" + tag + ")->(" + Thread.currentThread().getId() + ")->" + args);
        }
    }

    /**
     * 打开或者关闭log
     * 
     * @param enable
     */
    public static void openLog(boolean enable) {
        if (enable) {
            ENABLE_DEBUG = true;
        } else {
            ENABLE_DEBUG = false;
        }
    }

    /**
     * 将超长字符串进行全打印
     * 
     */
    public static void show(String tag, String msg) {
        // Everything goes through d, so nothing appears unless debug logging is on. msg must be
        // non-null, because trim is called on it first.
        msg = msg.trim();
        int i = 0;
        d(tag, "start ----------");
        // 超过1024字符时分段打印
        if (msg.length() > 1024) {
            // Text over 1024 chars is printed in 1024-char slices, with the last slice taking the
            // remainder. For example, 2500 chars print as 0-1024, 1024-2048 and 2048-2500. Each
            // slice is trimmed, so whitespace at the slice edges is lost.
            for (; i < msg.length(); i += 1024) {
                if (msg.length() <= i + 1024) {
                    d(tag, msg.substring(i, msg.length()).trim());
                    break;
                }
                d(tag, msg.substring(i, i + 1024).trim());
            }
            d(tag, "end ----------");
            return;
        }
        d(tag, msg.trim());
        d(tag, "end ----------");
    }

    public static void w(String tag, String args) {
        // Warnings are gated by the error flag, not a flag of their own.
        if (ENABLE_ERROR) {
            Log.w(LOG_HEAD, LOG_HEAD + "(" + tag + ")->(" + Thread.currentThread().getId() + ")->" + args);
        }
    }

}
