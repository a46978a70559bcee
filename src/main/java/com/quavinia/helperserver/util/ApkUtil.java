/*
 * Helpers for other apps on the device. They check whether a package is installed, install an APK
 * through the package manager shell command, open the system uninstall screen, and start the music
 * app with a search. Apart from the installer, the methods run on the caller's thread. Errors are
 * printed, not thrown, except in uninstallApk.
 */
package com.quavinia.helperserver.util;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppInfo;

/**
 * 应用安装、卸载、检测，以及打开音乐应用搜索
 */
public class ApkUtil {

    private static final String MUSIC_PKG = "com.tencent.qqmusictv";

    /**
     * 安装结果回调
     */
    public interface Callback {
        void run(boolean success);
    }

    public static boolean checkInstall(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // that case returns false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 静默安装（系统应用）：在后台线程执行 pm install -r，完成后在该线程回调结果
     */
    public static void installSlient(Context context, final String path, final Callback callback) {
        // The callback runs on the pool thread, not on the main thread. Callers must post to the
        // main thread themselves before touching views.
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    java.lang.Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
                    String out = new String(readAll(process.getInputStream()), "utf-8");
                    // The install counts as successful only when the command exits with 0 and its
                    // standard output contains "Success". Any exception leaves success false.
                    success = process.waitFor() == 0 && out.contains("Success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i("ApkUtil", "静默安装 " + path + " : " + success);
                if (callback != null) {
                    callback.run(success);
                }
            }
        });
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 打开系统卸载界面
     */
    public static void uninstallApk(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // NEW_TASK is required because the context may be a service or the application rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开音乐应用（应用数据中的音乐应用，没有时为默认包名）并搜索 key；isSong 为 true 时按歌曲搜索，否则不限类型（歌手、标签）。key 为空或应用不支持搜索时直接打开应用
     */
    public static void openMusic(Context context, String key, boolean isSong) {
        try {
            PackageManager pm = context.getPackageManager();
            AppInfo music = AppManager.getQqMusicApp();
            String musicPkg = music != null && !TextUtils.isEmpty(music.getPkg()) ? music.getPkg() : MUSIC_PKG;
            Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.setPackage(musicPkg);
            intent.putExtra(SearchManager.QUERY, key);
            // Song focus limits the search to tracks. The wildcard item type lets the app match
            // any kind of item.
            intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, isSong ? MediaStore.Audio.Media.ENTRY_CONTENT_TYPE : "vnd.android.cursor.item/*");
            // If key is empty, or no activity in that package handles the search action, the app's
            // launcher intent is used instead. If the app has no launcher entry either, intent is
            // null and nothing starts.
            if (TextUtils.isEmpty(key) || intent.resolveActivity(pm) == null) {
                intent = pm.getLaunchIntentForPackage(musicPkg);
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
