/*
 * Reports the Android API level of the running device from Build.VERSION.SDK_INT.
 */
package com.quavador.upload.util;

import android.os.Build;

/**
 * SDK及系统版本信息类
 *
 */
public final class SdkVersion {


    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

}
