/*
 * Common session configuration that serializes into a request JSON: an optional audio block, a
 * context with product, user and device identifiers, a request holding the audio again, and a
 * record id. context and request are embedded as JSON strings rather than nested objects, which is
 * why AsrRecParams parses request back before extending it. The only setters here are for the
 * device name and product id, plus disableAudio; every other field keeps its constructor default
 * and is read through getters.
 */
package com.quavador.params;

import com.quavador.AudioConfig;
import com.quavador.ErrorMessages;

import org.json.JSONObject;

public class BaseConfig extends BaseParams implements Cloneable {
    public static final String CLASS_NAME = BaseConfig.class.getCanonicalName();

    private long startTime;
    private int timeout;
    private int recordTimeout;
    private int maxSpeechTime;
    private boolean debug;
    private boolean audioEnabled;
    private String userId;
    private String deviceName;

    /**
     * Returns recordIdValue, which is a separate field from the recordId written into the JSON;
     * both start empty and this class sets neither after construction.
     */
    public final String getRecordId() {
        return recordIdValue;
    }

    private String productId;
    private String recordId;
    private String recordIdValue;
    private AudioParams audioParams;
    /**
     * Folder where the kernel saves each session's audio; empty saves nothing.
     */
    private String saveAudioPath;

    /**
     * Defaults: timeout 60, recordTimeout 5000, maxSpeechTime 600, with audio enabled and all
     * identifier strings and saveAudioPath empty.
     */
    public BaseConfig() {
        this.timeout = 60;
        this.recordTimeout = 5000;
        this.audioEnabled = true;
        this.startTime = 0L;
        this.maxSpeechTime = 600;
        this.debug = false;
        this.userId = "";
        this.deviceName = "";
        this.productId = "";
        this.recordId = "";
        this.recordIdValue = "";
        this.audioParams = new AudioParams();
        this.saveAudioPath = "";

    }

    /**
     * Builds a new object on every call, so it reflects the current fields; with audio enabled the
     * same audio JSON appears both at top level and inside request, and disableAudio drops both.
     */
    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        if (this.audioEnabled) {
            ErrorMessages.putValue(json, "audio", this.audioParams.getJson());
        }




        JSONObject context = new JSONObject();
        ErrorMessages.putValue(context, "productId", this.productId);
        ErrorMessages.putValue(context, "userId", this.userId);
        ErrorMessages.putValue(context, "deviceName", this.deviceName);
        ErrorMessages.putValue(context, "sdkName", "");
        JSONObject ctx = new JSONObject();
        if (this.audioEnabled) {
            ErrorMessages.putValue(ctx, "audio", this.audioParams.getJson());
        }


        // Stored as strings, so readers must parse them again before use.
        ErrorMessages.putValue(json, "context", context.toString());
        ErrorMessages.putValue(json, "request", ctx.toString());
        ErrorMessages.putValue(json, "recordId", this.recordId);
        return json;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final int getRecordTimeout() {
        return this.recordTimeout;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final AudioConfig getAudioConfig() {
        return this.audioParams.getEngine();
    }

    public final int getSampleRate() {
        return this.audioParams.getEngine().getSampleRate();
    }

    public final void disableAudio() {
        this.audioEnabled = false;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final int getMaxSpeechTime() {
        return this.maxSpeechTime;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    public final String getSaveAudioPath() {
        return this.saveAudioPath;
    }


    /**
     * Object.clone makes a shallow copy, so the clone shares this instance's AudioParams and its
     * JSON.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Calls getJson dynamically, so subclasses that replace getJson change this output too.
     */
    @Override
    public String toString() {
        return this.getJson().toString();
    }
}
