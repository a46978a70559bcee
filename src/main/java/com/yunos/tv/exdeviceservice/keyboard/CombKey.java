package com.yunos.tv.exdeviceservice.keyboard;

import java.util.Arrays;

/**
 * A key combination: the set of key codes that must be held down together.
 */
public class CombKey {
    private final int[] keys;

    public CombKey(int... keys) {
        this.keys = keys.clone();
        Arrays.sort(this.keys);
    }

    /**
     * True when the first count entries of pressed hold exactly this combination's keys, in any
     * order.
     */
    public boolean equals(int[] pressed, int count) {
        if (pressed == null || count != keys.length || count > pressed.length) {
            return false;
        }
        int[] held = Arrays.copyOf(pressed, count);
        Arrays.sort(held);
        return Arrays.equals(held, keys);
    }

    @Override
    public String toString() {
        return "CombKey" + Arrays.toString(keys);
    }
}
