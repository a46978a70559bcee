/*
 * Helpers for native byte strings and app resources. bytesToString turns a zero-terminated byte
 * buffer into text. getResourceDir builds a path under the files directory of the context from
 * AppEnvironment. copyResource copies one asset file there and reports 0 or -1. Both resource
 * methods read folder the same way, so the copy always lands at getResourceDir(folder)/name.
 */
package com.quavador.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 字节与资源文件工具
 */
public final class ByteUtils {
    private static final String TAG = "ByteUtils";

    /**
     * 内核回调给出的 C 字符串：取到第一个 0 字节为止，按 UTF-8 解码
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        // E.g. bytes 'a','b',0,'c' stop at len 2 and give "ab". With no zero byte, the whole array
        // is decoded.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, Charset.forName("UTF-8"));
    }

    /**
     * 资源存放目录：应用私有目录，folder 不为空时为其下的同名子目录
     */
    public static String getResourceDir(String folder) {
        File dir = AppEnvironment.getContext().getFilesDir();
        // An empty or null folder means the files directory itself.
        if (!TextUtils.isEmpty(folder)) {
            dir = new File(dir, folder);
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把 assets 下的资源（folder 不为空时在该子目录下）拷贝到 getResourceDir(folder)
     *
     * @return 0 成功，-1 资源不存在或拷贝失败
     */
    public static int copyResource(Context context, String name, String folder) {
        // folder "models" and name "x.bin" read asset "models/x.bin" and write
        // filesDir/models/x.bin.
        String assetPath = TextUtils.isEmpty(folder) ? name : folder + "/" + name;
        File dest = new File(getResourceDir(folder), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            // Runs only after the asset opened, so a missing asset creates no directories.
            dest.getParentFile().mkdirs();
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            Logger.error(TAG, "copy " + assetPath + " failed: " + e.getMessage());
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
