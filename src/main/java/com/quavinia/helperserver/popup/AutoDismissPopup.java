/*
 * A PopupWindow that covers its ViewGroup anchor from the top-left corner and guards showing and
 * dismissing against an Activity that is gone. show does nothing unless the anchor's context is an
 * Activity that is not finishing and the popup is not already up. dismiss first cancels any queued
 * dismissTask, then closes only a showing popup on a live Activity. Subclasses react through
 * onMessage, fed by the internal Handler, and through onDismissed.
 */
package com.quavinia.helperserver.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AutoDismissPopup extends PopupWindow {

    private ViewGroup anchor;
    private Handler handler;
    private long delayMillis = 1000;


    public AutoDismissPopup(ViewGroup parent, int width, int height) {
        anchor = parent;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // A non-null background, together with focus, lets the window close on a back press or an
        // outside touch.
        setBackgroundDrawable(new BitmapDrawable());
        // The no-argument Handler binds to the constructing thread's Looper, so the popup must be
        // built on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    protected void onMessage(Message msg) {
    }

    public void onDismissed(long delay) {

    }

    public Context getContext() {
        return anchor.getContext();
    }

    public void cancelDismiss() {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (!((Activity) getContext()).isFinishing()) {
                dismiss();
                onDismissed(delayMillis);
            }
        }
    };

    public void show() {
        Context context = getContext();
        if (context != null) {
            // only shown on a live activity
            if (!(context instanceof Activity)) {
                return;
            }
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (isShowing()) {
                return;
            }

            try {
                showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void dismiss() {
        try {
            // A context that is not an Activity fails the cast below; that error and any other
            // exception are printed rather than thrown.
            cancelDismiss();
            if (isShowing()) {
                Activity activity = (Activity) getContext();
                if (activity != null&&!activity.isFinishing()) {
                    super.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
