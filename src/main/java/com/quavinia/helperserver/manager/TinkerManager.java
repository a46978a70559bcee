/*
 * Provides static helpers around the Tinker hot-patch library. install registers Tinker with
 * default reporters, the default listener, an upgrade patch and TinkerService, and a static flag
 * skips later installs. setTinkerEnabled toggles patch retry for the application stored by
 * setApplicationLike.
 */
package com.quavinia.helperserver.manager;

import com.quavinia.helperserver.services.TinkerService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {

    private static boolean installed = false;

    private static ApplicationLike application;

    public static void setApplicationLike(ApplicationLike app) {
        application = app;
    }

    /**
     * setApplicationLike must have been called first, since this reads the stored application.
     */
    public static void setTinkerEnabled(boolean enable) {
        com.tencent.tinker.lib.util.UpgradePatchRetry.getInstance(application.getApplication()).setRetryEnable(enable);
    }

    /**
     * 安装Tinker，已安装时忽略
     */
    public static void install(ApplicationLike app) {

        // A repeat call only logs a warning and leaves the existing installation in place.
        if (installed) {
            com.tencent.tinker.lib.util.TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
        }else {
            com.tencent.tinker.lib.tinker.TinkerInstaller.install(app, new com.tencent.tinker.lib.reporter.DefaultLoadReporter(app.getApplication()), new com.tencent.tinker.lib.reporter.DefaultPatchReporter(app.getApplication()), new com.tencent.tinker.lib.listener.DefaultPatchListener(app.getApplication()), TinkerService.class, new com.tencent.tinker.lib.patch.UpgradePatch());

            installed = true;
        }
    }
}
