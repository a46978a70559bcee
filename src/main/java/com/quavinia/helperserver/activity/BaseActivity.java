/*
 * Base screen for the app's activities: a static key-to-object map lets a launcher hand an object
 * to the screen it starts, and each screen gets a home-key receiver that finishes it. Subclasses
 * call bindButterKnife after setContentView when they want bound views, and onDestroy unbinds only
 * when that happened. Resume and pause are reported to MobclickAgent, and finish unregisters the
 * screen from the default EventBus.
 */
package com.quavinia.helperserver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavinia.helperserver.receiver.HomeKeyReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends Activity {

    /**
     * Shared by every screen and keyed by plain strings: putting a key again replaces the old
     * object, and taking it removes it, so each stored object is handed over at most once.
     */
    private static Map<String, Object> pendingData = new HashMap<>();

    private Unbinder unbinder;

    private HomeKeyReceiver homeWatcher;

    public static void putPendingData(String key, Object data) {
        if (pendingData.containsKey(key)) {
            pendingData.remove(key);
        }
        pendingData.put(key, data);
    }

    @Nullable
    public static Object takePendingData(String key) {
        // Gives null when the key was never put or was already taken, so a second take after one
        // put returns null.
        if (pendingData.containsKey(key)) {
            return pendingData.remove(key);
        }
        return null;
    }

    public void bindButterKnife() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeWatcher = new HomeKeyReceiver(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void run() {
                finish();
            }
        });
        homeWatcher.register();
    }

    @Override
    protected void onDestroy() {
        homeWatcher.unregister();
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
    }
}
