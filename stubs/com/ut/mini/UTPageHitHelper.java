// Stand-in for the UT analytics SDK's page tracking (com.ut.mini), which no registry serves.
// pageAppear notes when an activity came up; pageDisAppear sends a page event with how long it
// stayed to the default tracker. Called by ispeech AnalyticsUtils.
package com.ut.mini;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {
    private static final UTPageHitHelper sInstance = new UTPageHitHelper();

    private final Map<Activity, Long> mAppearTimes = new WeakHashMap<>();

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    public synchronized void pageAppear(Activity activity) {
        mAppearTimes.put(activity, System.currentTimeMillis());
    }

    public void pageDisAppear(Activity activity) {
        Long appear;
        synchronized (this) {
            appear = mAppearTimes.remove(activity);
        }
        if (appear == null) {
            return;
        }
        UTHitBuilders.UTPageHitBuilder hit =
                new UTHitBuilders.UTPageHitBuilder(activity.getClass().getSimpleName());
        hit.setDurationOnEvent(System.currentTimeMillis() - appear);
        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
    }
}
