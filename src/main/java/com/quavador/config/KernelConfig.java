/*
 * Collects the cloud ASR session settings and serializes them into the JSON sent at the start of a
 * session. Fields default to empty strings and the resource to common, so toJsonString always
 * emits every key. The recordId in the output is whatever setRecordId last stored, so it has to be
 * set for each session before serializing.
 */
package com.quavador.config;

import com.quavador.AudioConfig;
import com.quavador.ErrorMessages;

import org.json.JSONObject;

/**
 * 云端识别内核的配置：服务地址、产品与设备信息，以及每次会话的录音 id。
 * toJsonString() 是连接后先发出的会话参数。
 */
public class KernelConfig {
    /**
     * 识别服务地址
     */
    public static final String DEFAULT_SERVER = "ws://asr.quavador.example:8090/cloudasr";

    private String serverAddress = DEFAULT_SERVER;
    private String resource = "common";
    private String productId = "";
    private String deviceName = "";
    private String deviceId = "";
    private String userId = "";
    private String recordId = "";
    /**
     * Defaults to true, and this class offers no setter for it.
     */
    private boolean firstCostEnabled = true;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getResource() {
        return resource;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public boolean isFirstCostEnabled() {
        return firstCostEnabled;
    }

    /**
     * 音频按 16bit 单声道 PCM 发送
     */
    public String toJsonString() {
        // resource is written under the key res, while the other fields keep their own names.
        JSONObject json = new JSONObject();
        ErrorMessages.putValue(json, "recordId", recordId);
        ErrorMessages.putValue(json, "productId", productId);
        ErrorMessages.putValue(json, "deviceName", deviceName);
        ErrorMessages.putValue(json, "deviceId", deviceId);
        ErrorMessages.putValue(json, "userId", userId);
        ErrorMessages.putValue(json, "res", resource);
        // The audio format is fixed: pcm, the DEFAULT rate of 16000, one channel and two bytes per
        // sample, so one second of audio is 32000 bytes.
        JSONObject audio = new JSONObject();
        ErrorMessages.putValue(audio, "audioType", "pcm");
        ErrorMessages.putValue(audio, "sampleRate", AudioConfig.DEFAULT.getSampleRate());
        ErrorMessages.putValue(audio, "channel", 1);
        ErrorMessages.putValue(audio, "sampleBytes", 2);
        ErrorMessages.putValue(json, "audio", audio);
        return json.toString();
    }
}
