/*
 * Names the three kinds of event sent to external listeners: result, error and DOA.
 */
package com.quavador;

/**
 * 通知外部监听器的事件
 */
public final class ListenerMessages {
    public enum ListenerEvent {
        MSG_RESULT,
        MSG_ERROR,
        MSG_DOA
    }
}
