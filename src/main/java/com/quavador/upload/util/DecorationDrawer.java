/*
 * Writes upload-module messages to logcat and appends each one as a timestamped line to an
 * optional file. setup stores a level and a path that every caller shares. log writes only while
 * that level is Log.DEBUG or lower, so setting INFO or higher silences it entirely. A null path
 * keeps output in logcat only.
 */
package com.quavador.upload.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上报模块的日志输出：不低于设定级别的日志写到 logcat，并追加到日志文件
 */
public final class DecorationDrawer {
    private static int level = Log.DEBUG;
    private static String logFile;

    public static synchronized void setup(int logLevel, String file) {
        level = logLevel;
        logFile = file;
    }

    public static synchronized void log(String tag, String msg) {
        // With Log.VERBOSE 2 and DEBUG 3, setup(Log.INFO, ...) (INFO is 4) returns here for every
        // message.
        if (level > Log.DEBUG) {
            return;
        }
        Log.d(tag, msg);
        if (logFile == null) {
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(logFile);
            File dir = file.getParentFile();
            // Creates missing parent directories first. If mkdirs fails, the FileWriter below
            // raises the IOException.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Append mode, with the file opened and closed for each message, so lines build up
            // across runs as "yyyy-MM-dd HH:mm:ss.SSS tag: msg".
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A write failure is only reported to logcat; the caller never sees it.
            Log.w(tag, "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
