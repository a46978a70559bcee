package com.quavinia.helperserver.event;

/**
 * The device's ukey changed (HWInfoHelper); MainActivity shows it again.
 */
public class UKeyEvent {
}
