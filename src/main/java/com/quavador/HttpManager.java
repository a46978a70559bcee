/*
 * Lazily builds one shared OkHttpClient, and holds static settings for the front-end kernel's fdm
 * resources together with the device-auth callback interface.
 */
package com.quavador;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK 共用的 HTTP 客户端，以及前端信号处理内核的配置项
 */
public final class HttpManager {
    /**
     * 前端内核类型：1、2 为线性阵列（Fespl），3、6 为环形阵列（Fespa）
     */
    public static int kernelType = 1;
    /**
     * fdm 资源文件的完整路径，设置后优先使用
     */
    public static String fdmResBinPath = "";
    /**
     * fdm 资源名：不带目录时从 assets 拷贝
     */
    public static String fdmResName = "";
    /**
     * fdm 输入、输出音频的保存目录，为空时不保存
     */
    public static String fdmSaveAudioPath = "";
    public static int fdmMode = 0;

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        // The check and the creation both happen under the class lock, so concurrent first callers
        // get the same client, which uses a 5 s connect timeout and 10 s read and write timeouts.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 设备认证结果
     */
    public interface AuthListener {
        void onSuccess();

        void onError(String errorCode, String errorMessage);
    }
}
