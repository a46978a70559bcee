package com.quavinia.helperserver.runtime;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavinia.helperserver.manager.NetInfoManager;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.voicespeech.alispeech.AliTokenManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's answers to the speech library (AliSpeech, IDSTSpeech): token, device id, city and
 * installed apps. A null url, host, app key or token lets the engine use its own defaults.
 */
public class AppRuntimeEnvironment implements com.alibaba.tv.ispeech.system.IRunEnvironment {

    private Context context;

    public AppRuntimeEnvironment(Context context) {
        this.context = context;
    }

    /**
     * The server-issued speech token; null while it is still being fetched.
     */
    @Override
    public String getToken() {
        return AliTokenManager.getInstance().getToken();
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getCity() {
        return NetInfoManager.getCity();
    }

    /**
     * Package name to label of every installed package, which the app search parser uses to mark
     * found apps as installed.
     */
    @Override
    public Map<String, String> getInstalledAppsForISpeech() {
        Map<String, String> apps = new HashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                String label = info.applicationInfo != null ? info.applicationInfo.loadLabel(pm).toString() : info.packageName;
                apps.put(info.packageName, label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    @Override
    public boolean requestUpdateUserData() {
        return false;
    }

    @Override
    public String getDeviceId() {
        return HWInfoHelper.getInstance().getUUID();
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getLicense() {
        return 1;
    }

    @Override
    public String getSpeechPlatformKey() {
        return context.getPackageName();
    }

    @Override
    public Map<String, String> getSpeechParams() {
        return null;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getVprServiceId() {
        return null;
    }

    @Override
    public String getVprGroupId() {
        return null;
    }

    @Override
    public String getFarFieldMode() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }
}
