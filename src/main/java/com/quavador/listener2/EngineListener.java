/*
 * Callback contract for an engine session, reporting readiness, volume, status and generic events,
 * errors, results, raw audio buffers, a current-time progress value and the begin and end of
 * speech.
 */
package com.quavador.listener2;

import com.quavador.AIError;
import com.quavador.AIResult;

import java.util.Map;

public interface EngineListener {
    void onReady();

    void onVolumeChanged(float rmsdb);

    void onStatusChanged(int status);

    void onEvent(int eventType, Map<String, Object> map);

    void onError(AIError error);

    void onResult(AIResult result);

    void onAudioData(byte[] buf, int size);

    void onAudioData(byte[] buf, int length, int size);

    void onEnd();

    void onProgress(int curTime);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
