/*
 * Process-level helpers for this app. They report whether its process is in the foreground, kill
 * all of its processes, and restart it into a chosen activity through ProcessPhoenix.
 */
package com.quavinia.helperserver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.quavinia.helperserver.BaseApplication;

import java.util.List;

/**
 * 应用进程相关：前后台判断、结束进程、重启
 */
public class AppHelper {

    /**
     * 本应用进程不在前台时为 true
     */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Only the process named after the package is checked. Its importance must be
                    // exactly FOREGROUND for the result to be false.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // If no process entry matches, or the list cannot be read, the app is treated as being in
        // the background.
        return true;
    }

    /**
     * 结束本应用的其它进程，再结束当前进程
     */
    public static void killApp() {
        try {
            ActivityManager manager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // Only processes with this app's uid are killed, and the current one is skipped.
                // Killing our own process in the loop would end it before the others were killed.
                if (info.uid == android.os.Process.myUid() && info.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(info.pid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when listing the other processes failed, so the current process always
        // ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 通过 ProcessPhoenix 重启应用，新进程中启动 action 对应的页面
     */
    public static void restartAppByLib(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ProcessPhoenix starts a new process with this intent and then kills the current one. The
        // action must resolve to an activity in this package.
        ProcessPhoenix.triggerRebirth(context, intent);
    }
}
