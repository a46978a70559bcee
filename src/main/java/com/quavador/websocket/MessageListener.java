/*
 * Receives text frames and error descriptions from WebsocketClient's socket callbacks.
 */
package com.quavador.websocket;

public interface MessageListener {
    void onMessage(String message);

    void onError(String errorMessage);
}
