// Stand-in for the listener interface of the Unisound speech SDK (com.unisound.a), outside code
// that no registry serves. Called members only.
package com.unisound.a;

public interface f {
    /** Engine state change: 1101 recording started, 1104 result delivered, 1103 session ended. */
    void onEvent(int type, int value);

    /** 1201 with the recognition JSON: net_asr alone while partial, net_asr and net_nlu when final. */
    void onResult(int type, String json);

    void onError(int type, String json);
}
