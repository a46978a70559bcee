/*
 * Shadows the framework's LoadedApk so that the ApplicationInfo it hands out always has a native
 * library folder: the real method runs first, then a missing nativeLibraryDir is derived from
 * dataDir.
 */
package com.quavinia.helperserver.host;

import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's package manager gives each installed app a native library folder; Robolectric
 * leaves ApplicationInfo.nativeLibraryDir empty, which SoLoader (Fresco) cannot take.
 */
@Implements(className = "android.app.LoadedApk", isInAndroidSdk = false)
public class ShadowDeviceLoadedApk extends ShadowLoadedApk {

    @RealObject
    private Object realApk;

    @Implementation
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = reflector(LoadedApkReflector.class, realApk).getApplicationInfo();
        // Only a null folder is filled, so a value already set stays; a dataDir of /data/x gives
        // /data/x/lib.
        if (info != null && info.nativeLibraryDir == null) {
            info.nativeLibraryDir = info.dataDir + "/lib";
        }
        return info;
    }

    @ForType(className = "android.app.LoadedApk")
    interface LoadedApkReflector {
        @Direct
        ApplicationInfo getApplicationInfo();
    }
}
