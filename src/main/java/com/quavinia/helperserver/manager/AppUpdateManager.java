/*
 * Builds the encrypted query parameter for an update request and turns the encrypted reply into an
 * AppVersion. appendParams puts device and app identifiers into JSON, encrypts it with encryptAes,
 * then URL-encodes the Base64 result and appends it as parameter a. parseVersionResponse decrypts
 * a reply with decryptAes, stores the parsed AppVersion, clears needsRefresh and posts an
 * UpdateEvent. markDirty sets needsRefresh again, so isVersionReady reports false until the next
 * successful parse. Both AES helpers use the same key and transformation, so decryptAes reverses
 * encryptAes.
 */
package com.quavinia.helperserver.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.event.UpdateEvent;
import com.quavinia.helperserver.model.AppVersion;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.Local;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 应用版本更新管理器（单例）。
 * <p>负责解析版本响应、构建请求参数，
 * 并使用 AES 加密进行通信。</p>
 */
public class AppUpdateManager {

    private static volatile AppUpdateManager instance;
    /**
     * Also the preference key under which saveCheckTime stores the time.
     */
    private final String tag = "AppUpdateManager";
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private long checkInterval = 6 * 60 * 60 * 1000; // 6小时
    private long lastCheckTime = -1;

    /**
     * base 64 encode
     *
     * @param bytes 待编码的byte[]
     * @return 编码后的base 64 code
     */
    public static String encodeBase64(byte[] bytes) {
        // Base64.DEFAULT breaks lines every 76 characters; the pattern strips all whitespace and
        // any asterisk, leaving one unbroken line.
        return new String(Base64.encode(bytes, Base64.DEFAULT)).replaceAll("[\\s*\t\n\r]", "");
    }

    /**
     * aes加密
     *
     * @param data 待加密内容
     * @return 加密后的内容
     */
    public static String encryptAes(String data) {
        String key = "AES_KEY_16_BYTES";
        String result = "";
        try {
            // The UTF-8 bytes of the key string are the raw AES key, so they must total 16, 24 or
            // 32 bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            // With ECB and PKCS5 padding the output is the input rounded up to the next 16-byte
            // multiple, so 20 bytes of JSON encrypt to 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] bytes = cipher.doFinal(data.getBytes("utf-8"));
            result = encodeBase64(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取 AppUpdateManager 单例实例。
     *
     * @return AppUpdateManager 单例对象
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    // 为 true 时当前版本信息视为失效
    private boolean needsRefresh = false;

    private AppUpdateManager() {
    }

    /**
     * aes解密，ECB模式
     *
     * @param data 待解密内容
     * @return 解密后的内容
     */
    public static String decryptAes(String data) {
        String key = "AES_KEY_16_BYTES";
        String result = "";
        try {
            // Malformed Base64, bad padding or a wrong key all land in the catch and give the
            // empty string, which parseVersionResponse turns into -1.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = new String(cipher.doFinal(bytes), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void saveCheckTime() {
        // 记录本次检查时间
        try {
            // Kept in the field and also saved as a preference under tag.
            lastCheckTime = System.currentTimeMillis();
            Local.savePref(tag, lastCheckTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildRequestParams() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", HWInfoHelper.getInstance().getVersionCode());
            jsonObject.put("wifimac", HWInfoHelper.getInstance().getWifiMac());
            jsonObject.put("mac", HWInfoHelper.getInstance().getDeviceMac());
            jsonObject.put("duuid", HWInfoHelper.getInstance().getDUUID());
            jsonObject.put("uuid", HWInfoHelper.getInstance().getUUID());
            jsonObject.put("chipid", HWInfoHelper.getInstance().getChipid());
            jsonObject.put("mode", HWInfoHelper.getInstance().getModel());
            // isp and area are always sent as empty strings.
            jsonObject.put("isp", "");
            jsonObject.put("area", "");
            jsonObject.put("package", AppLike.mAppLike.getApplication().getPackageName());
            jsonObject.put("channel", HWInfoHelper.getInstance().getChannel());
            jsonObject.put("ukey", HWInfoHelper.getInstance().getUkey());
            String param = jsonObject.toString();
            String params = AppUpdateManager.encryptAes(param);
            // Base64 output can contain +, / and =, so it is URL-encoded before going into the
            // query string.
            result = URLEncoder.encode(params, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析服务器返回的版本信息字符串。
     *
     * @param data 加密的版本信息响应字符串
     * @return 版本号，-1 表示解密失败，-2 表示数据为空或解析失败
     */
    public String parseVersionResponse(String data) {
        // -2 covers a null or empty reply and any exception while parsing; -1 covers a reply that
        // does not decrypt.
        String result = "-2";
        try {
            if (data == null || TextUtils.isEmpty(data)) {
                // 记录检查时间
                saveCheckTime();
                return result;
            }
            String decodeData = decryptAes(data);//解密
            if (TextUtils.isEmpty(decodeData)) {
                return "-1";
            }

            //JSON解析-----
            appVersion = new Gson().fromJson(decodeData, AppVersion.class);
            // The new version is stored before the event is posted, so listeners calling
            // getAppVersion see it.
            needsRefresh = false;  // 更新完毕
            EventBus.getDefault().post(new UpdateEvent(appVersion));
            return appVersion.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 标记需要刷新版本信息。
     */
    public void markDirty() {
        this.needsRefresh = true;
    }

    private AppVersion appVersion;

    /**
     * 获取最新版本信息。
     *
     * @return AppVersion 版本信息，未获取到时返回 null
     */
    public AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * 在给定 URL 后追加 AES 加密的请求参数。
     *
     * @param url 原始接口 URL
     * @return 追加参数后的完整 URL
     */
    public String appendParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url + (url.contains("?") ? "&" : "?") + "a=" + buildRequestParams();
        }

        return url;
    }

    /**
     * 判断版本信息是否有效（存在且不需要刷新）。
     *
     * @return true 表示版本信息可用
     */
    public boolean isVersionReady() {
        // True only after a reply has parsed and no markDirty call has come since then.
        return !needsRefresh && appVersion != null;
    }
}
