/*
 * Accumulates one upload event as keys of a single JSONObject. Each fluent setter puts one key and
 * returns the same builder; build adds a millisecond timestamp. applyConfig copies thirteen
 * channel fields from an UploadParams, and toJson serializes whatever has been put so far. build
 * returns this rather than a copy, so setters called after build still change the same event.
 */
package com.quavador.upload;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

/**
 * 一条上报事件。build() 之后由 UploadHandler 补上通道配置（applyConfig）并转成 JSON。
 */
public class UploadEventBuilder {
    /**
     * The one mutable event that every method writes into. One builder therefore describes exactly
     * one event.
     */
    private final JSONObject event = new JSONObject();

    public static UploadEventBuilder builder() {
        return new UploadEventBuilder();
    }

    public UploadEventBuilder eventName(String eventName) {
        ErrorMessages.putValue(event, "eventName", eventName);
        return this;
    }

    public UploadEventBuilder level(String level) {
        ErrorMessages.putValue(event, "level", level);
        return this;
    }

    public UploadEventBuilder module(String module) {
        ErrorMessages.putValue(event, "module", module);
        return this;
    }

    public UploadEventBuilder recordId(String recordId) {
        ErrorMessages.putValue(event, "recordId", recordId);
        return this;
    }

    public UploadEventBuilder input(JSONObject input) {
        ErrorMessages.putValue(event, "input", input);
        return this;
    }

    public UploadEventBuilder output(JSONObject output) {
        ErrorMessages.putValue(event, "output", output);
        return this;
    }

    /**
     * 记下事件时间
     */
    public UploadEventBuilder build() {
        ErrorMessages.putValue(event, "timestamp", System.currentTimeMillis());
        return this;
    }

    /**
     * Package-private, so only code in the upload package adds the channel fields. The values come
     * straight from UploadParams getters and are not checked here.
     */
    void applyConfig(UploadParams config) {
        ErrorMessages.putValue(event, "projectType", config.getProjectType());
        ErrorMessages.putValue(event, "productId", config.getProductId());
        ErrorMessages.putValue(event, "productKey", config.getProductKey());
        ErrorMessages.putValue(event, "deviceName", config.getDeviceName());
        ErrorMessages.putValue(event, "deviceId", config.getDeviceId());
        ErrorMessages.putValue(event, "sessionId", config.getSessionId());
        ErrorMessages.putValue(event, "moduleName", config.getModuleName());
        ErrorMessages.putValue(event, "appVersion", config.getAppVersion());
        ErrorMessages.putValue(event, "sdkName", config.getSdkName());
        ErrorMessages.putValue(event, "sdkVersion", config.getSdkVersion());
        ErrorMessages.putValue(event, "platform", config.getPlatform());
        ErrorMessages.putValue(event, "protocolVersion", config.getProtocolVersion());
        ErrorMessages.putValue(event, "apiVersion", config.getApiVersion());
    }

    /**
     * Serializes the event as it is at call time, so applyConfig must run before this to include
     * the channel fields.
     */
    String toJson() {
        return event.toString();
    }
}
