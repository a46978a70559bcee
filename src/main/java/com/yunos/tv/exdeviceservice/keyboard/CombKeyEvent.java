package com.yunos.tv.exdeviceservice.keyboard;

import com.yunos.tv.exdeviceservice.IEvent;

/**
 * A registered key combination was pressed on a device. It carries no raw data.
 */
public class CombKeyEvent extends IEvent {
    private CombKey mCombKey;

    public CombKeyEvent() {
    }

    public CombKey getCombKey() {
        return mCombKey;
    }

    public void setCombKey(CombKey combKey) {
        mCombKey = combKey;
    }

    @Override
    public String toString() {
        return super.toString() + " mCombKey:" + mCombKey;
    }
}
