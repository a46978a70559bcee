package com.quavinia.helperserver.event;

/**
 * Posted by AudioRecordManager when speech starts (TYPE_DOWN) or stops (TYPE_UP).
 */
public class AudioEvent {
    public static final int TYPE_DOWN = 1;
    public static final int TYPE_UP = 2;

    private int type;

    public AudioEvent(int type) {
        this.type = type;
    }

    public boolean isKeyDown() {
        return type == TYPE_DOWN;
    }
}
