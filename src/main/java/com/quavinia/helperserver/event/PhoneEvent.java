package com.quavinia.helperserver.event;

/**
 * Text sent from the phone, handled by HelperService like a recognized utterance.
 */
public class PhoneEvent {
    private String msg;

    public PhoneEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
