// Stand-in for a UT analytics SDK tracker (com.ut.mini), which no registry serves; the analytics
// service is not rebuilt. Each sent event map is written to the log and nothing is kept.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    private static final String TAG = "UTTracker";

    private final String mAppkey;

    UTTracker(String appkey) {
        mAppkey = appkey;
    }

    public void send(Map<String, String> event) {
        if (event != null) {
            Log.i(TAG, "[" + mAppkey + "] " + event);
        }
    }
}
