/*
 * Lazily creates one daemon Timer named quavador-timer and gives the same instance to every
 * caller. Synchronized, so concurrent first calls cannot create two timers.
 */
package com.quavador.util;

import java.util.Timer;

/**
 * SDK 共用的定时器线程
 */
public final class TimerScheduler {
    private static Timer timer;

    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("quavador-timer", true);
        }
        return timer;
    }
}
