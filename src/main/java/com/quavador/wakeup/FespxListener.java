/*
 * Turns engine-thread events into MessageHandler calls. Beamforming data is copied and posted as a
 * two-element message, and init status goes to notifyInit. DOA, error and result events go to
 * notifyListener, each under its own event code.
 */
package com.quavador.wakeup;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.ListenerMessages;
import com.quavador.util.Logger;

public final class FespxListener {
    private MessageHandler handler;

    FespxListener(MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Copies the first size bytes so the posted array is separate from the caller's; a size of 0
     * gives an empty array. params holds the copy, then the doa value.
     */
    public final void onBeamformingData(byte[] data, int size, int doa) {
        byte[] obtainByteArray = new byte[size];
        System.arraycopy(data, 0, obtainByteArray, 0, size);
        Object[] params = new Object[2];
        params[0] = obtainByteArray;
        params[1] = doa;
        this.handler.sendHandlerMessage(MessageHandler.HandlerMessage.MSG_BEAMFORMING_DATA, params);
    }

    public final void onDoa(int doa) {
        this.handler.notifyListener(ListenerMessages.ListenerEvent.MSG_DOA, doa);
    }

    public final void onError(AIError error) {
        this.handler.notifyListener(ListenerMessages.ListenerEvent.MSG_ERROR, error);
    }

    /**
     * Logs the status before forwarding it.
     */
    public final void onInit(int status) {
        Logger.info("FespxProcessor", "MyFespxKernelListener onInit : " + status);
        this.handler.notifyInit(status);
    }

    public final void onResult(AIResult result) {
        this.handler.notifyListener(ListenerMessages.ListenerEvent.MSG_RESULT, result);
    }
}
