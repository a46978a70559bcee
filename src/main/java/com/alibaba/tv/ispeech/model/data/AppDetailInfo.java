package com.alibaba.tv.ispeech.model.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * info for little nlu
 * <p/>
 */
public class AppDetailInfo extends LittleNluItem {
    private static final String TAG = "AppDetailInfo";
    public String appName = "";
    /**
     * include os app and browser support app
     * for browser, packagename is empty
     */
    public String packageName = "";
    public String action = "";

    /**
     * url for browser support app
     */
    public String url = "";
    /**
     * home url for browser support app
     */
    public String homeUrl = "";

    /**
     * os app support info(default = 0)
     * (unit: packageInfo.versionCode)
     */
    public int minVersion = 0;
    /**
     * os app support info(Integer.MAX_VALUE when parsed from json without a positive value)
     */
    public int maxVersion;

    public AppDetailInfo() {
    }

    /**
     * Parses one entry. A non-positive maxVersion is widened to Integer.MAX_VALUE, so a missing or
     * zero bound puts no upper limit on the installed version.
     */
    public AppDetailInfo(JSONObject json) {
        fromAli = true;
        appName = JSONUtils.getJSONString(json, "appName");
        packageName = JSONUtils.getJSONString(json, "packageName");
        action = JSONUtils.getJSONString(json, "action");
        minVersion = JSONUtils.getJSONInt(json, "minVersion");
        maxVersion = JSONUtils.getJSONInt(json, "maxVersion");
        // format value
        if (maxVersion <= 0) {
            maxVersion = Integer.MAX_VALUE;
        }
        url = JSONUtils.getJSONString(json, "url");
        homeUrl = JSONUtils.getJSONString(json, "homeUrl");
    }

    /**
     * try to launch the app
     *
     * @param extra   extra Parameters
     */
    public boolean openApp(Context context, Map<String, String> extra) {
        // Without a context there is no package manager to query, so the app counts as not
        // launchable.
        if (context == null) {
            APPLog.d(TAG, "openApp: context is null");
            return false;
        }
        // Browser-supported entries carry an empty packageName and stop here without a package
        // lookup.
        boolean isOSApp = !TextUtils.isEmpty(packageName);
        if (!isOSApp) {
            return false;
        }

        // Both version bounds are inclusive. With minVersion 10 and maxVersion 20, versionCodes 10
        // through 20 pass. A failed lookup leaves this null, which also fails the check.
        PackageInfo packageInfo = null;
        try {
            // 8192: include uninstalled packages
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 8192);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check whether the app is fit to the scope
        if (packageInfo == null || packageInfo.versionCode < minVersion || packageInfo.versionCode > maxVersion) {
            // Logs whether the package was found and its versionCode, or 0 when it was not found.
            APPLog.d(TAG, "openApp: error " + "packageInfo  = " + (packageInfo != null) + " versionCode = " + (packageInfo == null ? 0 : packageInfo.versionCode));
            return false;
        }
        Intent intent = TextUtils.isEmpty(action) ? context.getPackageManager().getLaunchIntentForPackage(packageName) : new Intent(action);
        if (intent == null) {
            return false;
        }
        intent.setPackage(packageName);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "appName:" + appName + ", packageName:" + packageName + ", minVersion:" + minVersion + ", maxVersion:" + maxVersion + ", url:" + url + ", action:" + action + ", homeUrl:" + homeUrl;
    }

}
