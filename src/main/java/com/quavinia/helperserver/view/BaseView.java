package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavinia.helperserver.receiver.HomeKeyReceiver;

/**
 * Shows a full-screen overlay window. The view is added once and afterwards only shown or hidden,
 * and Back or the home key hides it.
 */
public abstract class BaseView {
    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;

    HomeKeyReceiver homeReceiver;
    Unbinder unbinder;
    Context mCtx;
    View mView;
    WindowManager wm;
    WindowManager.LayoutParams wmParams;
    boolean mAdd = false;

    public BaseView(Context ctx) {
        this.mCtx = ctx;
        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT needs the system alert window permission. FLAG_NOT_FOCUSABLE is not
        // set, so the window can take key focus and receive Back.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.format = PixelFormat.RGBA_8888;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        homeReceiver = new HomeKeyReceiver(mCtx, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    protected abstract void initView();

    public void setContent(int layoutId) {
        // Must be called before display or hide, which use mView without a null check. ButterKnife
        // binds the subclass's annotated fields before initView uses them.
        mView = LayoutInflater.from(mCtx).inflate(layoutId, null, false);
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("test_log", "key:" + keyCode);
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        unbinder = ButterKnife.bind(this, mView);
        initView();
    }

    public View getView() {
        return mView;
    }

    public void display() {
        try {
            // Any exception from registering, such as a repeated registration, is printed and
            // ignored.
            homeReceiver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once added, the view stays in the window manager. Later calls cancel any pending
        // auto-hide and make the view visible again.
        if (mAdd) {
            mView.removeCallbacks(mRunnable);
            mView.setVisibility(View.VISIBLE);
        } else {
            mAdd = true;
            wm.addView(mView, wmParams);
        }
    }

    public void cancleDismiss() {
        mView.removeCallbacks(mRunnable);
    }

    public void display(long delayed) {
        display();
        mView.requestFocus();
        hide(delayed);
    }

    public void hide() {
        // The view is only set to GONE, not removed, so display can reuse it. Only remove detaches
        // it.
        if (mAdd){
            mView.setVisibility(View.GONE);
        }
        try {
            homeReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onHiden();
    }

    public void hide(long delayed) {
        // Before attachment the view keeps the runnable and posts it to its handler once attached,
        // where display and cancleDismiss can take it back.
        mView.postDelayed(mRunnable, delayed);
    }

    /**
     * Called after every hide. Subclasses that need no clean-up keep this default.
     */
    public void onHiden() {
    }

    Runnable mRunnable;

    /**
     * Removes the window and releases the ButterKnife bindings. mAdd is reset, so a later display
     * adds the view again.
     */
    public void remove() {
        mView.removeCallbacks(mRunnable);
        try {
            homeReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wm.removeView(mView);
        mAdd = false;
        unbinder.unbind();
    }
}
