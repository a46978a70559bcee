/*
 * Platform lookups for other code: package info, system properties, the package of the top running
 * task and usage-stats app-op access. System properties are read and written through reflection on
 * the hidden android.os.SystemProperties class. The package and property helpers catch their
 * failures and return null, the default or false instead of throwing.
 */
package com.alibaba.tv.ispeech.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * system props
 */
public class ASRSystemProUtils {

    private static final String TAG = "ASRSystemProUtils";

    /**
     * @param packageName
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // An empty name or a package that isn't installed both give null.
            if (!TextUtils.isEmpty(packageName)) {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * get system propertis
     *
     * @param key
     * @return
     */
    public static String getSystemProperties(String key) {
        // A missing property or a failed reflective call gives "".
        return getSystemProperties(key, "");
    }

    /**
     * get system propertis
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // The class is not in the public SDK, so it is looked up by name. Any reflection
            // failure is printed and defaultValue is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取当前运行程序栈代码段
     * 
     * @param context
     * @return
     */
    public static String getTopPackageName(Context context) {

        String topPackageName = "";
        PackageManager pm = context.getPackageManager();
        // Both branches take the package of the top activity of the single most recent running
        // task. The first branch only runs below API 21 when REAL_GET_TASKS is granted. When no
        // task is reported, the result stays "".
        if (Build.VERSION.SDK_INT < 21 && pm.checkPermission("android.permission.REAL_GET_TASKS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runTaskInfos = activityManager.getRunningTasks(1);
            topPackageName = (runTaskInfos != null && runTaskInfos.size() > 0) ? runTaskInfos.get(0).topActivity.getPackageName() : "";
        } else {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runTaskInfos = mActivityManager.getRunningTasks(1);
            if (runTaskInfos != null && runTaskInfos.size() > 0) {
                topPackageName = runTaskInfos.get(0).topActivity.getPackageName();
            }
        }
        return topPackageName;
    }

    private static boolean hasOpsPermission(Context context) {
        boolean hasOps = false;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // On API 19 and below the check is skipped and checkOp stays 0. 0 equals
        // AppOpsManager.MODE_ALLOWED, so the method returns true there.
        int checkOp = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            checkOp = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        }

        hasOps = (checkOp == AppOpsManager.MODE_ALLOWED);
        return hasOps;
    }

    /**
     * 调用java反射机制来修改系统属性
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean setSystemProperties(String key, String value) {
        boolean result = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // set is static, so the receiver passed to invoke is ignored. The method returns true
            // only if the call didn't throw. A refusal by the platform arrives wrapped in a
            // reflection exception, is logged as a warning, and gives false.
            set.invoke(c, key, value);

            result = true;
        } catch (Throwable th) {
            Log.w(TAG, "setSystemProperties", th);
        }
        return result;
    }

}
