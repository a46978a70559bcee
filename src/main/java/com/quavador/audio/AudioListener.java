/*
 * Callback contract for an audio source: start, volume, status, errors, raw data and stop.
 */
package com.quavador.audio;

import com.quavador.AIError;

public interface AudioListener {
    void onStart();

    void onVolumeChanged(float volume);

    void onStatusChanged(int type);

    void onError(AIError error);

    void onAudioData(byte[] data);

    void onStop();
}
