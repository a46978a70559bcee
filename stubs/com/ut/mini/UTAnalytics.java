// Stand-in for the UT analytics SDK entry point (com.ut.mini), which no registry serves; the
// analytics service is not rebuilt. Hands out trackers that log what they are sent (UTTracker).
// Called by ispeech UTUtils and AnalyticsUtils.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import com.ut.mini.core.sign.IUTRequestAuthentication;

public class UTAnalytics {
    private static final String TAG = "UTAnalytics";
    private static final UTAnalytics sInstance = new UTAnalytics();

    private volatile UTTracker mDefaultTracker = new UTTracker("default");

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    /**
     * The default tracker takes the app key of the application's request authentication.
     */
    public void setAppApplicationInstance4sdk(Application application, IUTApplication app) {
        IUTRequestAuthentication auth = app.getUTRequestAuthInstance();
        if (auth != null) {
            mDefaultTracker = new UTTracker(auth.getAppkey());
        }
        Log.i(TAG, "init " + application.getPackageName() + " version:" + app.getUTAppVersion()
                + " channel:" + app.getUTChannel());
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public UTTracker getTrackerByAppkey(String appkey) {
        return new UTTracker(appkey);
    }
}
