/*
 * Callback contract with four no-argument hooks: start, stop, pause and resume.
 */
package com.quavinia.callback;

public interface LifecycleCallback {
    void start();

    void stop();

    void pause();

    void resume();
}
