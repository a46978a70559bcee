package com.quavador;

/**
 * SDK 全局开关
 */
public final class SdkConfig {
    /**
     * 为 true 时上报模块把日志写入文件
     */
    public static boolean fileLogEnabled = false;
}
