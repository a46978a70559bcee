/*
 * Holds the audio description sent with each session: one channel, ogg, 2-byte samples and the
 * default AudioConfig's sample rate, plus a timeout of 100. The JSON is built once in the
 * constructor and getJson returns that same object, so anyone changing it changes this instance.
 */
package com.quavador.params;

import com.quavador.AudioConfig;
import com.quavador.ErrorMessages;

import org.json.JSONObject;

public final class AudioParams {
    private AudioConfig engine;
    private int timeout;
    private JSONObject json;

    public AudioParams() {
        this.json = new JSONObject();
        this.timeout = 100;
        ErrorMessages.putValue(this.json, "channel", 1);
        ErrorMessages.putValue(this.json, "audioType", "ogg");
        ErrorMessages.putValue(this.json, "sampleBytes", 2);
        // engine must be assigned before the next line reads the sample rate from it.
        this.engine = AudioConfig.DEFAULT;
        ErrorMessages.putValue(this.json, "sampleRate", engine.getSampleRate());
    }

    public final AudioConfig getEngine() {
        return engine;
    }

    public final int getTimeout() {
        return timeout;
    }

    @Override
    public final String toString() {
        return this.json.toString();
    }

    public final JSONObject getJson() {
        return this.json;
    }

}
