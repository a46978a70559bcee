// Stand-in for the facade of the TV device-UUID SDK (com.yunos.tvtaobao.uuid, shipped obfuscated
// as a_2). Not served by any registry, and its registration server is not rebuilt: the UUID is
// generated on this device and kept in the app's SharedPreferences. UuidConfig.enabled is the
// SDK's switch; generation is refused while it is off.
package com.yunos.tvtaobao.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.yunos.tvtaobao.uuid.config.UuidConfig;

public class a_2 {
    private static final String TAG = "TVAppUUID";
    private static final String PREFS = "tvtaobao_uuid";
    private static final String KEY_UUID = "uuid";
    /** 未初始化 */
    public static final int ERROR_NOT_INIT = 1;
    /** 已关闭 */
    public static final int ERROR_DISABLED = 2;

    private static SharedPreferences prefs;
    private static String authCode;
    private static boolean debug;

    /**
     * 设置授权码
     */
    public static void a(String code) {
        authCode = code;
    }

    /**
     * 初始化
     */
    public static synchronized void a(Context context, boolean isDebug) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        debug = isDebug;
    }

    /**
     * 打开或关闭UUID功能
     */
    public static void a(boolean enable) {
        UuidConfig.enabled = enable;
    }

    /**
     * 获取已生成的UUID，没有时返回null
     */
    public static synchronized String b() {
        return prefs != null ? prefs.getString(KEY_UUID, null) : null;
    }

    /**
     * UUID来源
     */
    public static TVAppUUIDImpl.UUID_FORM_WHERE a() {
        return b() != null ? TVAppUUIDImpl.UUID_FORM_WHERE.LOCAL : TVAppUUIDImpl.UUID_FORM_WHERE.NONE;
    }

    /**
     * 生成UUID，在调用线程上执行，结束后回调
     *
     * @param callback   结果回调
     * @param deviceMode 设备型号
     * @param clientPid  客户端ID
     * @param license    授权类型
     */
    public static void a(b_2 callback, String deviceMode, String clientPid, int license) {
        long start = SystemClock.elapsedRealtime();
        int error = 0;
        synchronized (a_2.class) {
            if (prefs == null) {
                error = ERROR_NOT_INIT;
            } else if (!UuidConfig.enabled) {
                error = ERROR_DISABLED;
            } else if (b() == null) {
                String uuid = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
                prefs.edit().putString(KEY_UUID, uuid).commit();
            }
        }
        if (debug) {
            Log.d(TAG, "generate mode=" + deviceMode + " pid=" + clientPid + " license=" + license
                    + " auth=" + (authCode != null) + " error=" + error);
        }
        if (callback != null) {
            callback.onCompleted(error, (SystemClock.elapsedRealtime() - start) / 1000f);
        }
    }
}
