/*
 * Groups IDeviceControl, a set of volume, mute, screen-state and sleep/wake operations for a
 * device.
 */
package com.alibaba.tv.ispeech.device;

public interface IDevice {
    public interface IDeviceControl {
        int getCurrentVolume();

        int getMaxVolume();

        void goSleep();

        boolean isScreenOn();

        void mute(boolean mute);

        void setVolume(int value);

        void wakeUp();
    }
}
