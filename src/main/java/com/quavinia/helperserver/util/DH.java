/*
 * Encrypts text with AES and returns it Base64-encoded; any failure yields "".
 */
package com.quavinia.helperserver.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口 token 的加密：AES/ECB/PKCS5Padding，结果 Base64 编码并去掉空白字符
 * （与 AppUpdateManager.encryptAes 相同，密钥由调用方给出）。
 */
public class DH {

    public static String encryptAesEcb(String data, String key) {
        String result = "";
        try {
            // AES needs a key of 16, 24 or 32 bytes in UTF-8. Any other length makes init throw,
            // and the method then returns "".
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] bytes = cipher.doFinal(data.getBytes("utf-8"));
            // Base64.DEFAULT breaks lines every 76 characters. The regex removes those line breaks
            // and any other whitespace, and also any '*', which cannot occur in Base64 output.
            result = new String(Base64.encode(bytes, Base64.DEFAULT)).replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
