package com.quavinia.helperserver.event;

/**
 * Another app is about to be launched; the app's own screens close.
 */
public class SkipOtherAppEvent {
}
