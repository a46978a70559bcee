package com.quavinia.helperserver.event;

/**
 * Posted by VodVideoManager once the videos of this type and label have arrived.
 */
public class VodVideoEvent {
    private String type;
    private String label;

    public VodVideoEvent(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
