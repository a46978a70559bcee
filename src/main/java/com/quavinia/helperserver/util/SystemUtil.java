/*
 * Static helpers that fire system intents to request shutdown, open Settings or go to the home
 * screen, and set the media stream volume. Each intent call catches and prints its own exception,
 * so a missing handler or permission does not reach the caller.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.quavinia.helperserver.AppLike;

/**
 * 系统操作：关机、打开设置、回到桌面、设置音量
 */
public class SystemUtil {

    /**
     * 请求关机（系统应用，需 SHUTDOWN 权限）
     */
    public static void shutDownSystem() {
        try {
            // The shutdown action name depends on the platform level, with a different string from
            // Android N onward.
            Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? "com.android.internal.intent.action.REQUEST_SHUTDOWN"
                    : "android.intent.action.ACTION_REQUEST_SHUTDOWN");
            // A false confirm extra asks for shutdown without a confirmation dialog.
            intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
            // NEW_TASK is needed to start an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLike.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoSystemSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLike.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoHome() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLike.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置媒体音量（0 ~ 最大音量）
     */
    public static void setSystemVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // FLAG_SHOW_UI shows the system volume bar. The value goes to the music stream as
            // given, without clamping here.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        }
    }
}
