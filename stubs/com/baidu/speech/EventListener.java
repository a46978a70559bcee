// Stand-in for the event callback of the Baidu speech SDK (com.baidu.speech), outside code that no
// registry serves. Called members only.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
