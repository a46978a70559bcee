package com.quavinia.helperserver.event;

/**
 * Tells MainActivity that ApiServer.resList changed. openDebugView also makes its debug text
 * visible (DebugCodeHandler's key code).
 */
public class ResEvent {
    private boolean openDebugView;

    public ResEvent() {
    }

    public ResEvent(boolean openDebugView) {
        this.openDebugView = openDebugView;
    }

    public boolean isOpenDebugView() {
        return openDebugView;
    }
}
