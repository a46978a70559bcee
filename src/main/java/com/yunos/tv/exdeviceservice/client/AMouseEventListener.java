/*
 * Callback the device manager invokes with each mouse event it fills in.
 */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;

public interface AMouseEventListener {
    public void onAMouseEvent(AMouseEvent event);
}
