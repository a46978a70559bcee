/*
 * Callbacks through which FdmKernel delivers errors, engine output audio and its init status.
 */
package com.quavador.fdm;

import com.quavador.AIError;

public interface KernelListener {
	void onError(AIError err);
	void onAudio(byte[] buffer);
	void onStatus(int status);
}
