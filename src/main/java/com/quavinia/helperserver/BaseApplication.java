/*
 * Base application delegate that installs MultiDex and Tinker when the base context attaches,
 * routes Tinker's log output to Logcat, and exposes thread pools, a Handler and the application
 * context through static getters. The static getters read INSTANCE, which onCreate assigns, so
 * they are usable only after onCreate. onCreate also registers an activity lifecycle callback that
 * keeps isForeground true while at least one activity is started.
 */
package com.quavinia.helperserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quavinia.helperserver.manager.TinkerManager;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends DefaultApplicationLike implements com.tencent.tinker.lib.util.TinkerLog.TinkerLogImp {

    public static BaseApplication INSTANCE;
    /**
     * True while the started-activity count kept by the callback in onCreate is above zero.
     */
    public  static boolean isForeground = false;
    /**
     * Both pools are created per instance at construction; the single-thread pool runs submitted
     * tasks one at a time in submission order.
     */
    private ExecutorService mCacheThreadPool = Executors.newCachedThreadPool();
    private ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();
    private Handler handler;

    public static ExecutorService getSingleThreadPool() {
        return INSTANCE.mSingleThreadPool;
    }

    public static ExecutorService getCacheThreadPool(){
        return INSTANCE.mCacheThreadPool;
    }

    public static Handler getHandler() {
        return INSTANCE.handler;
    }

    /**
     * Returns the package's versionName, or an empty string when the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        // Handler() binds to the Looper of the constructing thread, so getHandler posts to that
        // thread.
        handler = new Handler();
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    @TargetApi(14)
    public void onBaseContextAttached(Context base) {
        // MultiDex is installed first, then Tinker is configured: this delegate becomes the Tinker
        // application-like and log implementation before TinkerManager.install runs.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        TinkerManager.setApplicationLike(this);
        TinkerManager.setTinkerEnabled(true);
        TinkerInstaller.setLogIml(this);
        TinkerManager.install(this);
        com.tencent.tinker.lib.tinker.Tinker.with(getApplication());

    }


    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // isForeground: some activity of the app is started (visible)
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop: two started then one stopped leaves 1
            // and isForeground true; stopping the second gives 0 and false.
            private int started;

            public void onActivityStarted(Activity activity) {
                isForeground = ++started > 0;
            }

            public void onActivityStopped(Activity activity) {
                isForeground = --started > 0;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Each log method ignores tag and format arguments and writes only msg under the tag "tinker".
     */
    public void d(String tag, String msg, Object... obj) {
        Log.d("tinker", msg);
    }

    public void v(String tag, String msg, Object... obj) {
        Log.v("tinker", msg);
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        Log.i("tinker", msg);
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        Log.w("tinker", msg);
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        Log.e("tinker", msg);
    }

    /**
     * Logs only the throwable's toString, not its stack trace; format and arguments are ignored,
     * and a null throwable logs nothing.
     */
    @Override
    public void printErrStackTrace(String tag, Throwable e, String format, Object... obj) {
        if (e != null)
            Log.e("tinker", e.toString());
    }

    /**
     * Returns the name of the running process whose pid equals this one, or null if no entry
     * matches.
     */
    public String getCurProcessName(Context context) {
        final int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Valid only after onCreate has set INSTANCE.
     */
    public static Context getContext() {
        return INSTANCE.getApplication().getApplicationContext();
    }

}
