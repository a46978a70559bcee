/*
 * Moves front-end kernel events onto the main thread. The send methods enqueue Messages on a
 * Handler bound to the main Looper, and handleMessage dispatches them to the EngineListener there.
 * Message codes come from three ranges: HandlerMessage ordinals from 0, MSG_INIT 100 with its
 * status in arg1, and 200 plus a ListenerEvent ordinal. The ranges stay apart while HandlerMessage
 * has fewer than 100 constants.
 */
package com.quavador.wakeup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.ListenerMessages;
import com.quavador.listener2.EngineListener;

import java.util.Collections;

/**
 * 把前端内核的事件转到主线程，交给 EngineListener；唤醒与定位以 onEvent 通知，map 中为 wakeupType 或 doa
 */
final class MessageHandler extends Handler {
    private static final int MSG_INIT = 100;
    /**
     * A ListenerEvent with ordinal 3 is sent as what 203.
     */
    private static final int MSG_EVENT_BASE = 200;

    enum HandlerMessage {
        MSG_BEAMFORMING_DATA
    }

    private final EngineListener listener;

    MessageHandler(EngineListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    void sendHandlerMessage(HandlerMessage what, Object obj) {
        // For MSG_BEAMFORMING_DATA, obj must be an Object[] of audio bytes and wakeup type, since
        // handleMessage casts it that way.
        obtainMessage(what.ordinal(), obj).sendToTarget();
    }

    void notifyListener(ListenerMessages.ListenerEvent event, Object obj) {
        obtainMessage(MSG_EVENT_BASE + event.ordinal(), obj).sendToTarget();
    }

    void notifyInit(int status) {
        obtainMessage(MSG_INIT, status, 0).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HandlerMessage.MSG_BEAMFORMING_DATA.ordinal()) {
            // params: 音频数据与唤醒类型；空数据表示一次唤醒
            Object[] params = (Object[]) msg.obj;
            byte[] data = (byte[]) params[0];
            // Non-empty data goes to onAudioData with its full length. An empty array becomes
            // onEvent with key wakeupType set to params[1] and the raw what, 0.
            if (data.length > 0) {
                listener.onAudioData(data, data.length);
            } else {
                listener.onEvent(msg.what, Collections.<String, Object>singletonMap("wakeupType", params[1]));
            }
        } else if (msg.what == MSG_INIT) {
            // Status 0 means ready; any other value becomes an AIError with that code.
            if (msg.arg1 == 0) {
                listener.onReady();
            } else {
                listener.onError(new AIError(msg.arg1, "引擎初始化失败"));
            }
        } else if (msg.what == MSG_EVENT_BASE + ListenerMessages.ListenerEvent.MSG_RESULT.ordinal()) {
            listener.onResult((AIResult) msg.obj);
        } else if (msg.what == MSG_EVENT_BASE + ListenerMessages.ListenerEvent.MSG_ERROR.ordinal()) {
            listener.onError((AIError) msg.obj);
        } else if (msg.what == MSG_EVENT_BASE + ListenerMessages.ListenerEvent.MSG_DOA.ordinal()) {
            // onEvent gets the full what, 200 plus the MSG_DOA ordinal. ListenerEvent values not
            // matched above are dropped.
            listener.onEvent(msg.what, Collections.<String, Object>singletonMap("doa", msg.obj));
        }
    }
}
