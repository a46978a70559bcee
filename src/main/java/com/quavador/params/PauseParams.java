/*
 * Pause setting whose JSON carries only pauseTime, 300 by default; the constructor disables audio,
 * and since getJson is replaced, none of the base fields are serialized.
 */
package com.quavador.params;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

public final class PauseParams extends BaseConfig {
    private JSONObject json;
    private int pauseTime;
    private boolean enablePause;

    public PauseParams() {
        this.pauseTime = 300;
        this.enablePause = true;
        this.disableAudio();
    }

    public final void setEnablePause(boolean enablePause) {
        this.enablePause = enablePause;
    }

    @Override
    public final JSONObject getJson() {
        // A fresh object is built on each call and replaces the one cached in the field.
        this.json = new JSONObject();
        ErrorMessages.putValue(this.json, "pauseTime", this.pauseTime);
        return this.json;
    }

    @Override
    public final String toString() {
        return this.getJson().toString();
    }

}
