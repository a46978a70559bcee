/*
 * Wraps one OkHttp WebSocket at a time, created from HttpManager.getClient(), and forwards text
 * frames and failures to one MessageListener. connect creates a socket only when none exists and
 * starts a 3-second timer that reports a timeout unless onOpen has set connected first. The public
 * methods and the timer task lock the instance, while the inner listener runs on OkHttp's threads
 * and clears socket only if the callback's socket is still the current one. close sets closing so
 * that the close or failure that follows is not forwarded as an error.
 */
package com.quavador.websocket;

import com.quavador.HttpManager;
import com.quavador.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebsocketClient {
    private Timer timer;
    MessageListener listener;
    WebSocket socket;

    /**
     * Written by onOpen on an OkHttp thread without the lock, and volatile so the timer thread
     * sees the write.
     */
    volatile boolean connected = false;

    private boolean closing = false;

    private synchronized void resetSocket() {
        Logger.debug("WebsocketClient", "resetWebSocket");
        socket = null;
    }

    /**
     * Clears socket only when the callback refers to the current one, so a late callback from an
     * older socket cannot null a socket opened by a newer connect.
     */
    private synchronized void resetSocket(WebSocket closed) {
        if (socket == closed) {
            resetSocket();
        }
    }

    /**
     * Stops the pending timeout, then cancels the socket at once instead of closing it gracefully;
     * closing is set first so the callbacks this triggers are not forwarded to the listener.
     */
    public final synchronized void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (socket != null) {
            Logger.debug("WebsocketClient", "closeWebSocket");
            closing = true;
            socket.cancel();
            socket = null;
        }

    }

    /**
     * Dropped without notice when no socket exists.
     */
    public final synchronized void sendText(String text) {
        if (socket != null) {
            Logger.debug("WebsocketClient", "sendText " + text);
            socket.send(text);
        }

    }

    /**
     * The listener is replaced on every call, but if a socket already exists the host is ignored
     * and no new connection or timer is created.
     */
    public final synchronized void connect(String host, MessageListener listener) {
        this.listener = listener;
        if (socket == null) {
            connected = false;
            Request request = (new Request.Builder()).url(host).build();
            WebSocketListener webSocketListener = this.new SocketListener();
            Logger.debug("WebsocketClient", "new websocket");
            this.socket = HttpManager.getClient().newWebSocket(request, webSocketListener);
            // Captured so the timer can tell whether the socket it guards is still the current
            // one.
            final WebSocket opened = this.socket;
            // Cancels any earlier timer so only one timeout is pending.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Reports a timeout if the socket has not opened within 3 seconds
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (WebsocketClient.this) {
                        // If onFailure has already cleared socket, or a newer connect has replaced
                        // it, socket no longer equals opened, so nothing is reported; for example,
                        // a failure at 1 second does not also produce a timeout error at 3
                        // seconds.
                        if (socket == opened && WebsocketClient.this.listener != null) {
                            if (!connected) {
                                Logger.debug("WebsocketClient", "websocket connect timeout");
                                WebsocketClient.this.listener.onError("network error, connect asr server timeout");
                            }
                        }
                    }
                }
            };
            timer.schedule(task, 3000);
        }
    }

    public final synchronized void sendBytes(byte[] bytes) {
        if (socket != null) {
            socket.send(ByteString.of(bytes));
        } else {
            Logger.warn("WebsocketClient", "mWebSocket IS NULL");
        }

    }

    /**
     * After close, the listener is dropped so later OkHttp callbacks reach no one.
     */
    public final synchronized void destroy() {
        Logger.debug("WebsocketClient", "destroy");
        close();
        if (listener != null) {
            listener = null;
        }
    }

    public final class SocketListener extends WebSocketListener {
        private WebsocketClient client;

        public SocketListener() {
            client = WebsocketClient.this;
        }

        /**
         * Answers the peer's close with the normal code 1000 to complete the close handshake, then
         * clears socket if it is still current.
         */
        @Override
        public final void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            Logger.info("WebsocketClient", "Closing: " + code + " " + reason);
            client.resetSocket(webSocket);
        }

        @Override
        public final void onMessage(WebSocket webSocket, ByteString bytes) {

        }

        @Override
        public final void onMessage(WebSocket webSocket, String text) {
            Logger.info("WebsocketClient", "Receiving: " + text);
            try {
                // Anything the listener throws is caught and discarded here.
                if (client.listener != null) {
                    client.listener.onMessage(text);
                }
            } catch (Exception e) {

            }

        }


        @Override
        public final void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.info("WebsocketClient", "Closed: " + code + " " + reason);
            try {
                // A close not started by close() is reported as an error, for example code 1000
                // with reason bye gives "Closed: 1000 bye"; closing is then reset for the next
                // connection.
                if (client.listener != null && !client.closing) {
                    client.listener.onError("Closed: " + code + " " + reason);
                }
                client.closing = false;
            } catch (Exception e) {

            }
        }


        @Override
        public final void onOpen(WebSocket webSocket, Response response) {
            Logger.info("WebsocketClient", "onOpen");
            // Once set, the pending timeout task reports nothing.
            client.connected = true;
        }


        @Override
        public final void onFailure(WebSocket webSocket, Throwable t, Response r) {
            t.printStackTrace();
            // Clears socket first so that a later connect opens a fresh socket; the throwable's
            // message is forwarded unless close() started this failure.
            client.resetSocket(webSocket);
            Logger.info("WebsocketClient", "onFailure BEFORE: ");
            try {
                if (client.listener != null && !client.closing) {
                    client.listener.onError(t.getMessage());
                }
                client.closing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("WebsocketClient", "onFailure END: ");
        }
    }

}
