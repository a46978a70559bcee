/*
 * Prepares the engine's working directory by mirroring the assets folder nui into the app's
 * private files directory. copyAssetsData creates the target directory, then copyAssetDir walks
 * the asset listing recursively and hands each leaf to copyAssetFile, which skips files whose size
 * already matches. A failed directory creation or any IOException makes the whole copy report
 * false.
 */
package com.alibaba.idst.nui;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * NUI引擎的工作目录：assets下MODEL_DIR目录中的模型资源拷贝到应用私有目录后交给引擎
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String MODEL_DIR = "nui";

    /**
     * 获取引擎工作目录(模型资源所在目录)
     */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), MODEL_DIR).getAbsolutePath();
    }

    /**
     * 把assets下的模型资源拷贝到工作目录，已存在且大小一致的文件不再拷贝
     *
     * @return 工作目录可用且拷贝成功时返回true
     */
    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        // An existing directory is reused, and mkdirs is tried only when it is missing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "mkdir failed: " + dir);
            return false;
        }
        try {
            return copyAssetDir(context.getAssets(), MODEL_DIR, dir);
        } catch (IOException e) {
            Log.e(TAG, "copy assets failed", e);
            return false;
        }
    }

    private static boolean copyAssetDir(AssetManager am, String assetPath, File target) throws IOException {
        String[] names = am.list(assetPath);
        if (names == null) {
            return true;
        }
        for (String name : names) {
            String path = assetPath + "/" + name;
            File file = new File(target, name);
            String[] children = am.list(path);
            // A path whose listing is non-empty is treated as a subdirectory, and an empty listing
            // is handled as a file.
            if (children != null && children.length > 0) {
                // 子目录
                if (!file.isDirectory() && !file.mkdirs()) {
                    return false;
                }
                if (!copyAssetDir(am, path, file)) {
                    return false;
                }
            } else {
                copyAssetFile(am, path, file);
            }
        }
        return true;
    }

    private static void copyAssetFile(AssetManager am, String path, File file) throws IOException {
        InputStream in = am.open(path);
        try {
            // The stream's available() value stands in for the asset length, so an unchanged asset
            // is not rewritten on every start.
            if (file.exists() && file.length() == in.available()) {
                return;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns no more bytes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
