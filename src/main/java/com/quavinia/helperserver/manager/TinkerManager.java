package com.quavinia.helperserver.manager;

import com.quavinia.helperserver.services.TinkerService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {

    private static boolean installed = false;

    private static ApplicationLike application;

    public static void setApplicationLike(ApplicationLike app) {
        application = app;
    }

    public static void setTinkerEnabled(boolean enable) {
        com.tencent.tinker.lib.e.c.a(application.getApplication()).a(enable);
    }

    /**
     * 安装Tinker，已安装时忽略
     */
    public static void install(ApplicationLike app) {

        if (installed) {
            com.tencent.tinker.lib.e.a_2.b("Tinker.TinkerManager", "install tinker, but has installed, ignore");
        }else {
            com.tencent.tinker.lib.d.b.a(app, new com.tencent.tinker.lib.c.a_2(app.getApplication()), new com.tencent.tinker.lib.c.b(app.getApplication()), new com.tencent.tinker.lib.a.a_2(app.getApplication()), TinkerService.class, new com.tencent.tinker.lib.b.f());

            installed = true;
        }
    }
}
