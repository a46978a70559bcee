/*
 * Detects a Home key press by listening for the system broadcast that closes system dialogs and
 * checking its "reason" extra, then runs the caller's callback. The caller calls register() to
 * start listening and unregister() to stop, and the registered flag makes unregister() skip the
 * platform call unless a registration was recorded.
 */
package com.quavinia.helperserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听home键的广播
 * <p>
 * 使用:
 * <pre>
 *     final HomeKeyReceiver mHomeKeyReceiver = new HomeKeyReceiver(this, new HomeKeyReceiver.HomeKeyListener() {
 *             @Override
 * public void run() {
 * finish();
 * }
 * });
 * mHomeKeyReceiver.register();
 * </pre>
 */

public class HomeKeyReceiver extends BroadcastReceiver {

    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private final String closeDialogAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private boolean registered = false;

    public HomeKeyReceiver(Context context, HomeKeyListener listener) {
        this.context = context;
        this.filter = new IntentFilter(closeDialogAction);
        this.listener = listener;
    }

    public void register() {
        if (context != null) {
            try {
                // The flag is set before the platform call so that a later unregister() is paired
                // with this registration.
                registered = true;
                context.registerReceiver(this, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister() {
        if (context != null && registered) {
            try {
                registered = false;
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(closeDialogAction)) {
            String reason = intent.getStringExtra("reason");
            // Only the "homekey" reason fires the callback, and putting the literal first means a
            // missing extra is ignored rather than throwing.
            if ("homekey".equals(reason)) {
                if (listener != null) {
                    listener.run();
                }
            }
        }
    }

    /**
     * Receivers registered without a Handler get onReceive on the main thread, so run() is called
     * there and may touch the UI.
     */
    public interface HomeKeyListener {
        void run();
    }
}
