/*
 * Receives each voice update as a status code paired with its text.
 */
package com.quavinia.helperserver.api;

public interface IVoiceListener {
    void onVoiceData(int status,String text);
}
