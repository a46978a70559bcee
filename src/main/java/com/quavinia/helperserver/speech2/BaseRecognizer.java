package com.quavinia.helperserver.speech2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the speech engines that SpeechManager picks from. AudioRecordManager drives an engine
 * through startListening, feedAudio and stopListening; the engine reports to the handler with
 * sendMessage, using the codes HelperService.dispatchMessage reads (7 partial text, 8 final text,
 * 9 nothing understood), each with a RecognitionResult.
 */
public abstract class BaseRecognizer {

    private Context context;
    private Handler handler;
    private OnInitListener listener;

    public BaseRecognizer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public OnInitListener getListener() {
        return listener;
    }

    public void setListener(OnInitListener listener) {
        this.listener = listener;
    }

    /**
     * Posts what and obj to the handler; dropped when there is no handler.
     */
    public void sendMessage(int what, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what, obj);
            handler.sendMessage(msg);
        }
    }

    public abstract void init();

    public abstract boolean isReady();

    public abstract void feedAudio(byte[] data);

    public abstract void startListening();

    public abstract void stopListening();

    /**
     * Engines that hold an SDK instance override this to free it; the default engine keeps its
     * speech object for text-to-speech and frees nothing.
     */
    public void release() {
    }

    /**
     * Engine start-up progress, shown by SDKInitView.
     */
    public interface OnInitListener {
        void onInitSucc();

        void onProgress(int progress);
    }
}
