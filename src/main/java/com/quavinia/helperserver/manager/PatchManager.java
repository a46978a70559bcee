/*
 * Builds request URLs that carry an encrypted device descriptor, and downloads hot-fix patches,
 * handing each finished file to Tinker. Downloaded patches are recorded by their local file path,
 * which is the key isForce and getVersion look up.
 */
package com.quavinia.helperserver.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.quavinia.helperserver.BaseApplication;
import com.quavinia.helperserver.model.Patch;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 补丁包管理
 */
public class PatchManager {

    private static volatile PatchManager instance;

    private Map<String, Patch> patches = new HashMap<>();

    private PatchManager() {

    }

    public static PatchManager getInstance() {
        if (instance == null) {
            synchronized (PatchManager.class) {
                if (instance == null) {
                    instance = new PatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Base64编码，并去掉空白字符
     */
    public static String base64Encode(byte[] binaryData) {
        // Base64.DEFAULT breaks its output into lines, so whitespace is stripped to keep the value
        // on one line before URL encoding.
        return new String(Base64.encode(binaryData, Base64.DEFAULT)).replaceAll("[\\s*\t\n\r]", "");
    }

    /**
     * Packs the device fields into JSON, AES-encrypts them to Base64 and URL-encodes the result;
     * any failure yields an empty string.
     */
    private String buildParams() {
        String param = "";
        try {
            JSONObject json = new JSONObject();
            json.put("uuid", HWInfoHelper.getInstance().getUUID());
            json.put("channel", HWInfoHelper.getInstance().getChannel());
            json.put("version", HWInfoHelper.getInstance().getVersionCode());
            json.put("package", BaseApplication.getContext().getPackageName());
            json.put("mac", HWInfoHelper.getInstance().getDeviceMac());
            json.put("mode", HWInfoHelper.getInstance().getModel());
            json.put("duuid", HWInfoHelper.getInstance().getDUUID());
            json.put("patchversion", HWInfoHelper.getInstance().getPatchVersion());
            param = URLEncoder.encode(aesEncrypt(json.toString()), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * aes加密
     *
     * @param content 内容
     * @return 加密串（base64编码）
     */
    public static String aesEncrypt(String content) {
        // With PKCS5 padding the ciphertext is the UTF-8 length rounded up to the next multiple of
        // 16 bytes, with a full extra block when it is already a multiple. For example, 20 bytes
        // become 32 and 16 bytes become 32 before Base64. Any failure returns an empty string.
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("1234567890123456".getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return base64Encode(cipher.doFinal(content.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty or null URL comes back unchanged. Otherwise the parameter joins with & when a query
     * already exists and with ? when it does not, so check becomes check?a=… and check?x=1 becomes
     * check?x=1&a=….
     */
    public String buildUrl(String url) {
        return TextUtils.isEmpty(url) ? url : url + (url.contains("?") ? "&" : "?") + "a=" + buildParams();
    }


    /**
     * Patches without a URL are ignored. On status 2 with a file path, the patch is recorded under
     * that path and the file is passed to Tinker. On status 3, the entry keyed by the patch URL is
     * removed.
     */
    public void download(final Patch patch) {
        if (patch == null || TextUtils.isEmpty(patch.getUrl()))
            return;
        DownloadUtil.downloadUrlTo(patch.getUrl(), patch.getMd5(), new DownloadManager.DownloadCallback() {
            @Override
            public void callback(DownloadManager.DownloadInfo info) {
                if (info.getStatus() == 2) {
                    if (!TextUtils.isEmpty(info.getPath())) {
                        patches.put(info.getPath(), patch);
                        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(BaseApplication.getContext(), info.getPath());
                    }
                } else if (info.getStatus() == 3) patches.remove(patch.getUrl());
            }
        });
    }

    /**
     * False unless a patch was recorded under exactly this file path.
     */
    public boolean isForce(String patchPath) {
        return !TextUtils.isEmpty(patchPath) && !patches.isEmpty() && patches.containsKey(patchPath) ? patches.get(patchPath).isForce() : false;
    }

    /**
     * Returns "0" for an empty path or for a path no patch was recorded under.
     */
    public String getVersion(String patchPath) {
        return TextUtils.isEmpty(patchPath) ? "0" : !patches.isEmpty() && patches.containsKey(patchPath) ? patches.get(patchPath).getVersion() : "0";
    }
}
