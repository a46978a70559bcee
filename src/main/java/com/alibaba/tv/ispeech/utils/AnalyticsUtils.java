/*
 * Forwards page and custom hit events to the UT analytics SDK, but only once setInit(true) has
 * been called. Until then every call is dropped, with a log line only when APPLog's debug flag is
 * on. Once enabled, any exception thrown by the SDK is printed and swallowed, so callers never see
 * analytics failures. The builder overloads of send build their event and pass it to send(Map).
 */
package com.alibaba.tv.ispeech.utils;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    public static final int ASR_VPM_EVENT_ID = 15001;

    /**
     * volatile, so a setInit call on one thread is seen by events sent from other threads.
     */
    private static volatile boolean gInited = false;

    private static boolean isInit() {
        return gInited;
    }

    public static void pageAppear(Activity activity) {
        if (isInit()) {
            try {
                UTPageHitHelper.getInstance().pageAppear(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if(APPLog.ENABLE_DEBUG) {
            APPLog.e(TAG, "pageAppear: NOT INIT activity = " + activity);
        }
    }

    public static void pageDisAppear(Activity activity) {
        if (isInit()) {
            try {
                UTPageHitHelper.getInstance().pageDisAppear(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if(APPLog.ENABLE_DEBUG) {
            APPLog.e(TAG, "pageDisAppear: NOT INIT = " + activity);
        }
    }

    public static void send(UTHitBuilders.UTCustomHitBuilder builder) {
        // A null builder is ignored.
        if (builder != null) {
            send(builder.build());
        }
    }

    public static void send(UTHitBuilders.UTPageHitBuilder builder) {
        if (builder != null) {
            send(builder.build());
        }
    }

    public static void send(UTOriginalCustomHitBuilder builder) {
        if (builder != null) {
            send(builder.build());
        }
    }

    public static void send(Map<String, String> map) {
        if (isInit()) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (APPLog.ENABLE_DEBUG) {
            APPLog.e(TAG, "send: NOT INIT");
        }
    }

    public static void setInit(boolean init) {
        AnalyticsUtils.gInited = init;
    }

}
