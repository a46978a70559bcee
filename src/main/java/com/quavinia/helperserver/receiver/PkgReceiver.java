/*
 * Reloads the installed-app list on every package broadcast it gets. For a newly added package it
 * also resumes that package's pending app in AppManager and posts an AppInstallEvent on the
 * default EventBus. Replaced and removed packages are only logged.
 */
package com.quavinia.helperserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavinia.helperserver.event.AppInstallEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.InstalledAppManager;

public class PkgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 更新本地已经安装的App集合
        InstalledAppManager.getInstance().loadInstalledApps();

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // Package broadcasts carry a "package:" URI, so the scheme-specific part is the bare
            // name; for example, "package:com.example.app" yields "com.example.app".
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.i("PkgReceiver", "安装：" + packageName);

            AppManager.resumePendingApp(context, packageName);

            // 通过EventBus通知外部有新的应用安装了
            org.greenrobot.eventbus.EventBus.getDefault().post(new AppInstallEvent(packageName));

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.i("PkgReceiver", "覆盖安装");
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.i("PkgReceiver", "移除");
        }
    }

}
