package com.quavinia.helperserver.inject;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按键注入。本应用有页面在前台时，按键在主线程直接分发给该页面的窗口（方向键未被处理时按系统规则移动焦点）；
 * 否则在后台线程通过 Instrumentation 注入到系统（系统应用，需 INJECT_EVENTS 权限）。
 */
public class InjectorProvider implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "InjectorProvider";

    private static volatile InjectorProvider instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Instrumentation instrumentation = new Instrumentation();
    private Handler mainHandler;
    private volatile WeakReference<Activity> resumedActivity;

    public static InjectorProvider getInstance() {
        if (instance == null) {
            synchronized (InjectorProvider.class) {
                if (instance == null) {
                    instance = new InjectorProvider();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 注入一次按键（按下 + 抬起），异步执行
     */
    public void injectKey(final int keyCode) {
        Log.i(TAG, "inject key:" + keyCode);
        final Activity activity = resumedActivity == null ? null : resumedActivity.get();
        // HOME 由系统处理，不分发给页面
        if (activity != null && mainHandler != null && keyCode != KeyEvent.KEYCODE_HOME) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchToWindow(activity, keyCode);
                }
            });
        } else {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        instrumentation.sendKeyDownUpSync(keyCode);
                    } catch (Exception e) {
                        Log.e(TAG, "inject key failed:" + keyCode, e);
                    }
                }
            });
        }
    }

    private void dispatchToWindow(Activity activity, int keyCode) {
        if (activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        if (!handled) {
            moveFocus(decor, keyCode);
        }
    }

    private void moveFocus(View decor, int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            default:
                return;
        }
        View focused = decor.findFocus();
        if (focused == null) {
            // 还没有焦点时，焦点给到第一个可获得焦点的控件
            decor.requestFocus(direction);
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity != null && resumedActivity.get() == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
