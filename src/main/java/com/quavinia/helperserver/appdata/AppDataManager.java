package com.quavinia.helperserver.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppData;
import com.quavinia.helperserver.model.AppInfo;

/**
 * 直播应用的数据（AppData 形式），取自 manager.AppDataManager 中的直播应用条目
 */
public class AppDataManager {

    /**
     * 没有直播应用数据时返回包名为空的 AppData
     */
    public static AppData getAppData() {
        AppInfo info = AppManager.getLiveAppInfo();
        if (info == null) {
            return new AppData(AppData.FROM_VOICE_TRANSLATE, AppData.TYPE_SKIP_APP, null, null, null, null);
        }
        return new AppData(AppData.FROM_VOICE_TRANSLATE, AppData.TYPE_SKIP_APP, info.getName(), info.getPkg(), info.getIcon(), info.getDownloadUrl());
    }

    public static boolean isInstalled(Context context, String pkg) {
        return !TextUtils.isEmpty(pkg) && AppManager.isAppAvailable(context, pkg);
    }
}
