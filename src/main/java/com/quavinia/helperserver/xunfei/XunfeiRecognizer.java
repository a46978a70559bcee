package com.quavinia.helperserver.xunfei;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.speech2.RecognitionResult;

/**
 * Stand-in for the iFlytek ("xf") engine, whose SDK the tree has no code for. Like the other engine
 * stand-ins it does no recognition: it counts the frames fed between startListening and
 * stopListening, then sends the text of the run setting "asr.text" (a Java system property) as
 * partial (7) and final (8) text, or 9 when it got no audio or no text is set.
 */
public class XunfeiRecognizer extends BaseRecognizer {

    public static final String TEXT_SETTING = "asr.text";

    private boolean listening = false;
    private int audioBytes = 0;

    public XunfeiRecognizer(Context context, Handler handler) {
        super(context, handler);
        init();
    }

    @Override
    public void init() {
        Log.i("test_voice", "使用讯飞");
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public synchronized void feedAudio(byte[] data) {
        if (listening && data != null) {
            audioBytes += data.length;
        }
    }

    @Override
    public synchronized void startListening() {
        listening = true;
        audioBytes = 0;
    }

    @Override
    public void stopListening() {
        int bytes;
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
            bytes = audioBytes;
        }
        String text = System.getProperty(TEXT_SETTING);
        if (bytes == 0 || TextUtils.isEmpty(text)) {
            sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
        } else {
            sendMessage(IYzsStatus.STATUS_ASR_RESULT, new RecognitionResult(text, "", ""));
            sendMessage(IYzsStatus.STATUS_FINISHED, new RecognitionResult(text, "", ""));
        }
    }
}
