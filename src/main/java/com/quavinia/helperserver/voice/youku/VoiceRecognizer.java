package com.quavinia.helperserver.voice.youku;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.controller.AliSpeechException;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.listener.IAsrListener;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.system.IAudioRecord;
import com.alibaba.tv.ispeech.system.SpeechAudioRecord;
import com.alibaba.tv.ispeech.system.SpeechAudioTrack;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.runtime.AppRuntimeEnvironment;
import com.quavinia.helperserver.runtime.AudioRecordBuffer;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.manager.SpeechManager;

import org.json.JSONObject;

public class VoiceRecognizer extends BaseRecognizer implements IAsrListener {

    private AliSpeech speech;
    private String recognizedText;
    /**
     * True while recording, so results still arriving from a previous session are dropped. It is
     * cleared when recording stops.
     */
    private boolean ignoreResults = false;

    public AliSpeech getSpeech() {
        return speech;
    }

    // Reports an empty result when no NLU result arrives in time after recording stops.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!ignoreResults) {
                Log.i("test_anim", "4444444444444444444");
                sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
            }
        }
    };

    public VoiceRecognizer(Context context, Handler handler) {
        super(context, handler);
        init();
    }

    @Override
    public void feedAudio(byte[] data) {
        Log.d("test_youku", "onVoiceData");
        // This audio reaches the recognizer only when createSpeech chose AudioRecordBuffer as the
        // record source.
        AudioRecordBuffer.appendData(data);
    }


    public AliSpeech createSpeech() {
        final AppRuntimeEnvironment runtimeEnvironment = new AppRuntimeEnvironment(getContext());
        IAudioRecord audioRecord = null;
        // Outside the common channel, audio comes from feedAudio through AudioRecordBuffer instead
        // of a SpeechAudioRecord.
        if (!SpeechManager.getInstance().isCommonChannel()) {
            audioRecord = new AudioRecordBuffer();
        } else {
            audioRecord = new SpeechAudioRecord(1);
        }
        AliSpeech speech = new AliSpeech(getContext(), audioRecord, runtimeEnvironment);
        speech.setAsrListener(this);
        SpeechAudioTrack speechAudioTrack = new SpeechAudioTrack();
        speech.setAudioTrack(speechAudioTrack);
        speech.getTTSPlayer().setSpeaker("xiaoyun");
        return speech;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void init() {
        Log.i("test_youku", "启动优酷");
        APPLog.openLog(true);
        speech = createSpeech();
        SpeechManager.getInstance().startVoiceKey();
        speech.getProtocolHandlers().setNluResultListener(new INluResultListener() {
            @Override
            public void handleError(AliSpeechException error, NluProcessResult result) {
                if (!ignoreResults) {
                    Log.i("test_youku", "error:" + error.getErrorInfo());
                    // Only the one-word error ends the session early. Other errors are left to the
                    // timeout.
                    if ("error_asr_one_word_error".equals(error.getErrorInfo())) {
                        Log.i("test_anim", "33333333333333333333");
                        getHandler().removeCallbacks(timeoutTask);
                        sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
                    }
                }
            }

            @Override
            public boolean onPreNluResult(NluResult nluResult, NluProcessResult result) {
                return false;
            }

            @Override
            public void onNluResult(NluResult nluResult, NluProcessResult result) {
                // Cancelled even when the result is ignored.
                getHandler().removeCallbacks(timeoutTask);
                if (!ignoreResults) {
                    if (nluResult != null) {
                        Log.i("test_youku", "  speakText:" + recognizedText);
                        Log.i("test_youku", "  question:" + nluResult.question);
                        Log.i("test_youku", "  domain:" + nluResult.domain + "   ");
                        Log.i("test_youku", "  nlu:" + nluResult.nlu);
                        Log.i("test_youku", "  spoken:" + nluResult.spoken);
                    }
                    if (nluResult == null || TextUtils.isEmpty(nluResult.question)) {
                        Log.i("test_anim", "2222222222222222222222");
                        sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
                    } else {
                        String question;
                        // Only accept a result matching the streamed text, or any result when nothing was streamed.
                        if (TextUtils.isEmpty(recognizedText) || recognizedText.contains(nluResult.question)) {
                            question = nluResult.question;
                        } else {
                            sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
                            return;
                        }
                        String group = nluResult.domain;
                        JSONObject nluData = new JSONObject();
                        // "nlu" is stored as a string, or "" when absent, which is the form
                        // NluResultParser parses again.
                        String nluJsonObject = nluResult.nlu != null && nluResult.nlu.nlu != null ? nluResult.nlu.nlu.toString() : "";
                        try {
                            nluData.put("nlu", nluJsonObject);
                            nluData.put("spoken", nluResult.spoken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String nluDataStr = nluData.toString();
                        Log.i("test_youku", "  识别成功回调数据:" + nluDataStr);
                        sendMessage(IYzsStatus.STATUS_FINISHED, new RecognitionResult(question, group, nluDataStr));
                    }
                }
            }
        });

    }

    @Override
    public void startListening() {
        try {
            Log.d("test_youku", "onStartVoice");
            // Set before the old session is stopped, so its late callbacks are discarded. A
            // pending timeout is cancelled for the same reason.
            ignoreResults = true;
            getHandler().removeCallbacks(timeoutTask);
            recognizedText = "";
            speech.getSpeech().stopRecord();
            speech.getSpeech().cancel();
            // The old recording is stopped and cancelled and the session reset before a new
            // recording starts.
            speech.getSessionManager().resetSession();
            speech.getSpeech().startRecord();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void stopListening() {
        try {
            // Results are accepted from here on. An NLU answer must arrive within 3000 ms, or
            // timeoutTask sends an empty result.
            ignoreResults = false;
            getHandler().removeCallbacks(timeoutTask);
            getHandler().postDelayed(timeoutTask, 3000);
            Log.d("test_youku", "onStopVoice");
            speech.getSpeech().stopRecord();
            // Resends the last streamed text, which is "" when no partial result arrived.
            sendMessage(IYzsStatus.STATUS_ASR_RESULT, new RecognitionResult(recognizedText, "", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStream(String asr, boolean isFinished) {
        Log.d("test_youku", "onStream asr=" + asr + ", isFinished=" + isFinished);
        // Kept for matching against the NLU question in onNluResult.
        this.recognizedText = asr;
        Log.d("test_youku", "speakText111=" + this.recognizedText);
        sendMessage(IYzsStatus.STATUS_ASR_RESULT, new RecognitionResult(recognizedText, "", ""));
    }

}
