/*
 * Base for request tasks that schedule their work through a Handler bound to the main looper.
 * Subclasses supply start, stop, request and taskId. The send and post helpers all go through one
 * UiHandler, and messages reach the subclass in handleUiMessage on the main thread. sendRunMsg
 * schedules a message whose what is taskId(), giving each subclass its own repeating trigger.
 * isKeepRun is a flag stored here for subclasses to set and read.
 */
package com.quavinia.helperserver.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseRequestHandler {
    protected Context mContext;
    private boolean isKeepRun = false;
    protected Handler mUiHandler = null;//UI handler

    public BaseRequestHandler(Context context) {
        mContext = context;
        // Prepares a Looper for a constructing thread that lacks one. UiHandler still binds to the
        // main looper, so messages run on the main thread whichever thread built this object.
        if(Looper.myLooper()==null)
            Looper.prepare();
        mUiHandler = new UiHandler(this);
    }

    public abstract void start();

    public abstract void stop();

    /**
     * Empty by default; override it to react to messages, including the taskId() message from
     * sendRunMsg.
     */
    protected void handleUiMessage(Message msg){}

    public abstract int taskId();

    public Context getContext(){
        return mContext;
    }

    public boolean hasMessages(int what){
        return mUiHandler.hasMessages(what);
    }

    public boolean isKeepRun() {
        return isKeepRun;
    }

    public Message obtainMessage(int what){
        return mUiHandler.obtainMessage(what);
    }

    public abstract void request();

    public void postDelayed(Runnable runnable, long delayMillis){
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public void removeMessage(int what){
        mUiHandler.removeMessages(what);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Sends a delayed message whose what equals taskId(); removeMessage(taskId()) cancels a
     * pending run.
     */
    public void sendRunMsg(long delayMillis){
        sendEmptyUiMessageDelayed(taskId(), delayMillis);
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void setKeepRun(boolean isKeepRun) {
        this.isKeepRun = isKeepRun;
    }

    /**
     * Holds its owner only weakly, so queued messages do not keep it alive; once the owner is
     * collected, messages are dropped without action.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseRequestHandler> mUiHandlerReference;

        public UiHandler(BaseRequestHandler handler) {
            super(Looper.getMainLooper());
            mUiHandlerReference = new WeakReference<BaseRequestHandler>(handler);
        }

        public WeakReference<BaseRequestHandler> getFragmentReference() {
            return mUiHandlerReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getFragmentReference() != null
                    && getFragmentReference().get() != null) {
                getFragmentReference().get().handleUiMessage(msg);
            }
        }
    }
}
