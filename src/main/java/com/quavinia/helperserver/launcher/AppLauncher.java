package com.quavinia.helperserver.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 按频道数据打开应用。openway：1 openstring 为包名，2 为 Intent action，3 为 uri（ACTION_VIEW）。
 */
public class AppLauncher {

    private static final int OPEN_BY_PACKAGE = 1;
    private static final int OPEN_BY_ACTION = 2;
    private static final int OPEN_BY_URI = 3;

    private final Context context;
    private final String clsName;

    private AppLauncher(Context context, String clsName) {
        this.context = context;
        this.clsName = clsName;
    }

    /**
     * @param clsName 频道所属分类，只用于日志
     */
    public static AppLauncher create(Context context, String clsName) {
        return new AppLauncher(context, clsName);
    }

    /**
     * 成功启动返回 true
     */
    public boolean launch(int openway, String openstring) {
        Log.i("AppLauncher", "open " + clsName + " way:" + openway + " " + openstring);
        if (context == null || TextUtils.isEmpty(openstring)) {
            return false;
        }
        try {
            Intent intent;
            if (openway == OPEN_BY_PACKAGE) {
                intent = context.getPackageManager().getLaunchIntentForPackage(openstring);
            } else if (openway == OPEN_BY_ACTION) {
                intent = new Intent(openstring);
            } else if (openway == OPEN_BY_URI) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openstring));
            } else {
                return false;
            }
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
