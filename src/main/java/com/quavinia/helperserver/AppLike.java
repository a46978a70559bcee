/*
 * Application delegate that installs a crash handler in every process and, only in the main
 * process, initializes the app's singletons and starts its request scheduler and HTTP server. A
 * process counts as main when its name has no colon, so secondary processes named like
 * package:suffix skip setup. The request scheduler is created before DownloadManager is
 * initialized and is started only from the callback handed to it, while checkNeedRequest lets
 * other code restart it later.
 */
package com.quavinia.helperserver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quavinia.helperserver.api.compont.OkHttpDns;
import com.quavinia.helperserver.api.request.HttpRequestManager;
import com.quavinia.helperserver.inject.InjectorProvider;
import com.quavinia.helperserver.manager.ConfigManager;
import com.quavinia.helperserver.manager.DownloadManager;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.RequestScheduler;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.util.SycImageLoader;

public class AppLike extends BaseApplication implements Thread.UncaughtExceptionHandler{

    /**
     * Assigned only in the main process during onCreate; stays null elsewhere, which
     * getRequestManager relies on.
     */
    public static AppLike mAppLike;

    private RequestScheduler requestManager;

    /**
     * Returns null before main-process onCreate has run, or in any secondary process.
     */
    public static RequestScheduler getRequestManager() {
        if(mAppLike == null)
            return  null;
        return mAppLike.requestManager;

    }

    /**
     * Restarts the scheduler if one exists; any exception it throws is printed and swallowed, so
     * callers never see a failure.
     */
    public void checkNeedRequest() {
        try {
            if (requestManager != null) {
                requestManager.restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppLike(Application application, int i, boolean b, long l, long l1, Intent intent) {
        super(application, i, b, l, l1, intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        String string = getCurProcessName(getContext());
        // Installed before the process check, so uncaught exceptions in every process go to
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);


        if (!string.contains(":")) {
            mAppLike = this;
            Fresco.initialize(getContext());

            HWInfoHelper.setBootValue("persist.sys.firstboot", "1");

            ConfigManager.getInstance().init();
            Local.init(getContext());
            OkHttpDns.getInstance().preloadHost();

            LayoutHelper.getInstance().init(getContext(), 1920, 1080);
            InjectorProvider.getInstance().init(getContext());
            HWInfoHelper.getInstance().init(getContext());
            HWInfoHelper.getInstance().setPatchVersionName("3.30.00");
            HWInfoHelper.getInstance().setPatchVersion("33000");
            HWInfoHelper.getInstance().setVersion(getAppVersionName(getContext()));
            HWInfoHelper.getInstance().setChannel("dangbei");
            HttpRequestManager.getInstance();

            SycImageLoader.getInstance().init(getContext());

            LogUtil.init();

            // Must be assigned before DownloadManager.init, because the callback below
            // dereferences this field.
            requestManager = new RequestScheduler(getContext());

                // The scheduler is started only when DownloadManager runs this callback, not here
                // in onCreate.
                DownloadManager.getInstance().init(getApplication(), new Runnable() {
                    @Override
                    public void run() {
                        Log.i("DownloadManager", "启动服务");
                        requestManager.start();
                    }
                });

            HttpServerManager.getInstance().start();

        }
    }

    /**
     * Scans the running processes for the entry whose pid matches this one and returns its name,
     * or null when none matches.
     */
    @Override
    public String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager
                .getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SycImageLoader.getInstance().clearCache();
    }


    // uncaught 异常处理

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reports the full stack trace text through UmengReporter, logs it, then ends the process
        // with System.exit(0) instead of passing the exception on.
        String info = Log.getStackTraceString(ex);
        UmengReporter.reportError(info);
        Log.e("error",info);
        System.exit(0);
    }


}
