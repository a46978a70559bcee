package com.quavinia.helperserver.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Frame animation that tells a listener when it starts and, for a one-shot animation, when its
 * last frame has been shown for its full duration. start always plays from the first frame, so a
 * finished one-shot animation can be played again.
 */
public class MyAnimationDrawable extends AnimationDrawable {

    public interface OnFrameAnimationListener {
        void onStart();

        void onEnd();
    }

    private OnFrameAnimationListener listener;
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (listener != null) {
                listener.onEnd();
            }
        }
    };

    public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // A one-shot animation stays "running" on its last frame, so it is stopped first to make
        // the base class start again from frame 0.
        stop();
        playing = true;
        if (listener != null) {
            listener.onStart();
        }
        super.start();
    }

    @Override
    public void stop() {
        handler.removeCallbacks(endRunnable);
        playing = false;
        super.stop();
    }

    @Override
    public boolean selectDrawable(int index) {
        boolean changed = super.selectDrawable(index);
        if (playing && isOneShot() && index == getNumberOfFrames() - 1) {
            handler.removeCallbacks(endRunnable);
            handler.postDelayed(endRunnable, getDuration(index));
        }
        return changed;
    }
}
