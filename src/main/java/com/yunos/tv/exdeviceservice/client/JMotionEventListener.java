/*
 * Callback the manager invokes with each JMotionEvent it fills in.
 */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

public interface JMotionEventListener {
    public void onJMotionEvent(JMotionEvent event);
}
