/*
 * Callback for device-list changes, given the affected device's state and code.
 */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;

public interface EXDeviceEventListener {
    public void onEXDeviceEvent(EXDeviceEvent event);
}
