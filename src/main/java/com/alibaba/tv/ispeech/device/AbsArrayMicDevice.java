/*
 * Base array mic device that keeps an enabled flag and notifies registered listeners when it
 * changes. Record-end and Wuw events go to abstract hooks that subclasses implement, and the
 * timeout dispatches do nothing by default.
 */
package com.alibaba.tv.ispeech.device;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsArrayMicDevice implements IArrayMicDevice {

    /**
     * Guarded by its own monitor in register, unregister and setEnable; a listener is added at
     * most once.
     */
    protected List<IDeviceStateChangeListener> mListeners = new ArrayList<IDeviceStateChangeListener>();
    boolean mEnable = false;

    protected abstract void onRecordEnd();

    protected abstract void onWuwEvent(WuwState state, String item, WuwType type);

    @Override
    public void dispatchOneshotTimeout() {
    }

    @Override
    public final void dispatchRecordEnd() {
        onRecordEnd();
    }

    @Override
    public void dispatchVadTimeout() {
    }

    @Override
    public final void dispatchWuwEvent(WuwState state, String item, WuwType type) {
        onWuwEvent(state, item, type);
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public boolean isVadMode() {
        return false;
    }

    @Override
    public void registerStateChangeListener(IDeviceStateChangeListener lisetener) {
        synchronized (mListeners) {
            if (!mListeners.contains(lisetener)) {
                mListeners.add(lisetener);
            }
        }
    }

    public void setEnable(boolean enable) {
        // Listeners are told only on an actual change, and they are called while the list lock is
        // held.
        if (mEnable != enable) {
            mEnable = enable;
            Log.d(TAG, "setEnable=" + enable);

            synchronized (mListeners) {
                for (int i = 0, size = mListeners.size(); i < size; i++) {
                    mListeners.get(i).onChange(enable);
                }
            }
        }
    }

    @Override
    public void unregisterStateChangeListener(IDeviceStateChangeListener lisetener) {
        synchronized (mListeners) {
            mListeners.remove(lisetener);
        }
    }
}
