/*
 * Writes received audio bytes into one file at a time, unchanged. open closes any current file,
 * resolves a relative path under the app's files directory, creates missing directories and
 * truncates or creates the target. write then appends while a file is open, and close ends it.
 * These three are synchronized, so writes from another thread cannot overlap a reopen or a close.
 */
package com.quavador.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把音频数据按收到的原样写入文件，用于保存录音；相对路径存放在应用私有目录下
 */
public class OggWriter {
    private static final String TAG = "OggWriter";
    private final Context context;
    private FileOutputStream out;

    public OggWriter(Context context) {
        this.context = context;
    }

    public synchronized void open(String path) {
        // Closing first means a repeated open does not leave the previous stream open. If the new
        // open fails, out stays null and later writes are dropped.
        close();
        try {
            File file = new File(path);
            // 相对路径存放在应用私有目录下
            if (!file.isAbsolute() && context != null) {
                file = new File(context.getFilesDir(), path);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Without the append flag, an existing file is truncated.
            out = new FileOutputStream(file);
            Logger.debug(TAG, "open " + path);
        } catch (IOException e) {
            Logger.error(TAG, "open " + path + " failed: " + e.getMessage());
        }
    }

    /**
     * Same as open; the locking happens inside open.
     */
    public void start(String path) {
        open(path);
    }

    public synchronized void write(byte[] data) {
        if (out != null) {
            try {
                out.write(data);
            } catch (IOException e) {
                Logger.error(TAG, "write failed: " + e.getMessage());
            }
        }
    }

    public synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }
}
