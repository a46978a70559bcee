package com.quavinia.helperserver.event;

/**
 * Posted by VodAppManager once the app list of this request type has arrived.
 */
public class VodAppEvent {
    private String type;

    public VodAppEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
