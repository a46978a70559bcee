/*
 * Starts other apps from any Context. openAPP launches a package's launcher activity, and openURI
 * sends a VIEW intent for a URI string. Each reports success as a boolean and logs its failures
 * instead of throwing.
 */
package com.alibaba.tv.ispeech.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 启动应用类
 */
public class StartAppUtils {

    static final String TAG = "StartAppUtils";

    /**
     * @param context
     * @param packageName
     * @return
     */
    public static boolean openAPP(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean success = true;
        try {
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (mainIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, such
                // as a service or the application.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                success = true;
            } else {
                // getLaunchIntentForPackage gives null when the package is missing or has no
                // launcher activity.
                Log.e(TAG, "Cannot open app, package:" + packageName + " mainIntent is null");
                success = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot open app, package:" + packageName + ", error:" + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * @param context
     * @param url
     * @return
     */
    public static boolean openURI(Context context, String url) {
        boolean success = true;
        try {
            // A null url makes Uri.parse throw, and a missing handler for the intent makes
            // startActivity throw ActivityNotFoundException. Both are caught and return false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Throwable th) {
            Log.w(TAG, "openURI failed", th);
            success = false;
        }
        return success;
    }

}
