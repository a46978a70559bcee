/*
 * Receives single-key events and, after each one, any matching key-combination event from the
 * manager.
 */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;

public interface KeyEventListener {
    public void onDKeyEvent(DKeyEvent event);
    public void onCombKeyEvent(CombKeyEvent event);
}
