/*
 * Builds the signed URLs and the JSON body for device registration, verification and login. init
 * must run first, because it stores the context, apiKey and productId and derives deviceId, which
 * every URL and getDeviceKey read. Each URL goes through signedUrl, which adds a fresh timestamp
 * and nonce and signs them with HmacSHA1 under a per-endpoint secret: the caller's authSecret for
 * register, getDeviceKey() for verify and the stored device secret for login.
 */
package com.quavador.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备认证的请求地址、请求体、设备标识与签名
 */
public class DeviceHelper {
    /**
     * 设备认证服务地址
     */
    public static final String DEFAULT_SERVER = "http://auth.quavador.example:8090";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String serverUrl = DEFAULT_SERVER;
    private Context context;
    private String apiKey;
    private String productId;
    private String deviceId;

    public void setServerUrl(String url) {
        this.serverUrl = url;
    }

    public void init(Context context, String apiKey, String productId) {
        this.context = context;
        this.apiKey = apiKey;
        this.productId = productId;
        this.deviceId = getDeviceId(context);
    }

    /**
     * 设备标识：由 ANDROID_ID 与序列号生成的 UUID，同一设备每次相同
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID and serial always map
        // to the same id, and a missing ANDROID_ID falls back to the literal unknown.
        String id = (TextUtils.isEmpty(androidId) ? "unknown" : androidId) + Build.SERIAL;
        return UUID.nameUUIDFromBytes(id.getBytes(UTF8)).toString();
    }

    /**
     * HmacSHA1 签名，十六进制小写；secret 为空时按空串计算
     */
    public static String sign(String content, String secret) {
        try {
            byte[] key = (secret == null ? "" : secret).getBytes(UTF8);
            Mac mac = Mac.getInstance("HmacSHA1");
            // SecretKeySpec refuses an empty key; HMAC pads keys with zeros, so one zero byte signs the same.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
            return hex(mac.doFinal(content.getBytes(UTF8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 本设备上本应用的密钥：包名与设备标识的 SHA1
     */
    public String getDeviceKey() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The package name is joined to deviceId before hashing, so the key differs per app on
            // one device and per device for one app.
            return hex(md.digest((context.getPackageName() + deviceId).getBytes(UTF8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the register request body, with platform and productId at the top level and device
     * details in a nested deviceInfo object.
     */
    public String getRegisterBody() {
        JSONObject deviceInfo = new JSONObject();
        ErrorMessages.putValue(deviceInfo, "deviceId", deviceId);
        ErrorMessages.putValue(deviceInfo, "packageName", context.getPackageName());
        ErrorMessages.putValue(deviceInfo, "model", Build.MODEL);
        ErrorMessages.putValue(deviceInfo, "manufacturer", Build.MANUFACTURER);
        ErrorMessages.putValue(deviceInfo, "osVersion", Build.VERSION.RELEASE);
        JSONObject body = new JSONObject();
        ErrorMessages.putValue(body, "platform", "android");
        ErrorMessages.putValue(body, "productId", productId);
        ErrorMessages.putValue(body, "deviceInfo", deviceInfo);
        return body.toString();
    }

    public String getRegisterUrl(String authType, String authValue, String authSecret) {
        // authType names both the auth type and the query key of its value, e.g. apikey with value
        // k adds authType=apikey&apikey=k, and the signed part is authValue plus deviceId.
        return signedUrl("/auth/device/register", "&authType=" + authType + "&" + authType + "=" + authValue
                + "&deviceId=" + deviceId, authValue + deviceId, authSecret);
    }

    public String getVerifyUrl() {
        // Verify signs apiKey plus deviceId with getDeviceKey(), which ties the signature to this
        // app on this device.
        return signedUrl("/auth/device/verify", "&apikey=" + apiKey + "&deviceId=" + deviceId,
                apiKey + deviceId, getDeviceKey());
    }

    /**
     * 用注册得到的设备名与设备密钥登录
     */
    public String getLoginUrl() {
        return signedUrl("/auth/device/login", "&deviceName=" + Auth.getDeviceName(),
                Auth.getDeviceName(), Auth.getDeviceSecret());
    }

    /**
     * 签名串为 who + nonce + productId + timestamp，nonce 与 timestamp 同时放进地址
     */
    private String signedUrl(String path, String params, String who, String secret) {
        // Timestamp and nonce are taken on each call, so every URL differs, and the same values go
        // into both the query and the signed string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        return serverUrl + path + "?productId=" + productId + params + "&timestamp=" + timestamp
                + "&nonce=" + nonce + "&sig=" + sign(who + nonce + productId + timestamp, secret);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff prevents sign extension, so each byte prints as exactly two
            // lowercase hex digits, e.g. -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
