package com.quavinia.helperserver.api;

/**
 * Callbacks of one recognition on the Baidu engine (speech.Recognizer). The engine reports its
 * progress as "asr.*" events; RecogEventAdapter turns each into one of these calls.
 */
public interface IRecogListener {
    /** asr.ready: the engine is recording and waits for speech. */
    void onAsrReady();

    /** asr.begin: speech was detected. */
    void onAsrBegin();

    /** asr.end: speech ended, recognition goes on. */
    void onAsrEnd();

    /** asr.partial with result_type partial_result: the words heard so far. */
    void onAsrPartialResult(String[] results);

    /** asr.partial with result_type final_result: the recognized text, best first. */
    void onAsrFinalResult(String[] results);

    /** asr.partial with result_type nlu_result: the online semantic result as JSON text. */
    void onAsrOnlineNluResult(String nluResult);

    /** asr.finish without an error. */
    void onAsrFinish();

    /** asr.finish with an error code and its message. */
    void onAsrFinishError(int errorCode, String errorMessage);

    /** asr.exit: the engine stopped and is idle. */
    void onAsrExit();
}
