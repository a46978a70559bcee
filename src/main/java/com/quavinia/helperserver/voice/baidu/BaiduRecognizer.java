package com.quavinia.helperserver.voice.baidu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.api.IRecogListener;
import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.speech.Recognizer;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.util.LogCatcher;

/**
 * Baidu engine over speech.Recognizer. Sound-card frames are passed on with feed; partial text is
 * sent as 7, the final text as 8 and a failure or empty result as 9.
 */
public class BaiduRecognizer extends BaseRecognizer implements IRecogListener {

    private Recognizer recognizer;

    public BaiduRecognizer(Context context, Handler handler) {
        super(context, handler);
        init();
    }

    @Override
    public void init() {
        Log.i("test_voice", "使用百度");
        recognizer = new Recognizer(getContext(), this);
    }

    @Override
    public boolean isReady() {
        return recognizer != null;
    }

    @Override
    public void feedAudio(byte[] data) {
        if (recognizer != null) {
            recognizer.feed(data);
        }
    }

    @Override
    public void startListening() {
        if (recognizer != null) {
            // An unfinished session is dropped before a new one starts.
            recognizer.cancel();
            recognizer.start();
        }
    }

    @Override
    public void stopListening() {
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    @Override
    public void release() {
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
    }

    @Override
    public void onAsrReady() {
        Log.d("test_voice", "百度 ready");
    }

    @Override
    public void onAsrBegin() {
        Log.d("test_voice", "百度 begin");
    }

    @Override
    public void onAsrEnd() {
        Log.d("test_voice", "百度 end");
    }

    @Override
    public void onAsrPartialResult(String[] results) {
        sendMessage(IYzsStatus.STATUS_ASR_RESULT, new RecognitionResult(results.length > 0 ? results[0] : "", "", ""));
    }

    /**
     * The best candidate is the final text; none, or an empty one, is a result not understood.
     */
    @Override
    public void onAsrFinalResult(String[] results) {
        if (results.length == 0 || TextUtils.isEmpty(results[0])) {
            sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
        } else {
            sendMessage(IYzsStatus.STATUS_FINISHED, new RecognitionResult(results[0], "", ""));
        }
    }

    /**
     * The engine's own semantics are not used: the text is understood by MergedResult.
     */
    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        Log.d("test_voice", "百度 nlu:" + nluResult);
    }

    @Override
    public void onAsrFinish() {
        Log.d("test_voice", "百度 finish");
    }

    @Override
    public void onAsrFinishError(int errorCode, String errorMessage) {
        LogCatcher.getInstance().writeException("百度语音识别失败:" + errorCode + " " + errorMessage);
        sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
    }

    @Override
    public void onAsrExit() {
        Log.d("test_voice", "百度 exit");
    }
}
