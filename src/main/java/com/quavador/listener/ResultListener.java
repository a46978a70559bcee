/*
 * Callbacks an engine uses to report readiness, start, end and cancellation, along with volume,
 * progress, results, errors and sized audio buffers.
 */
package com.quavador.listener;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * 引擎返回结果监听器
 */
public interface ResultListener {
	public void onStart();
	public void onVolume(float vol);
	public void onProgress(int j);
    public void onError(AIError err);
	public void onResult(AIResult res);
	public void onAudio(byte[] buffer, int size);
	public void onAudioOut(byte[] buffer,int size);
	public void onEnd();
	public void onReady();
	public void onCancel();
}
