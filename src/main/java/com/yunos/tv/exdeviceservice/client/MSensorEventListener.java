/*
 * Callback the manager invokes with each MSensorEvent it fills in.
 */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

public interface MSensorEventListener {
    public void onMSensorEvent(MSensorEvent event);
}
