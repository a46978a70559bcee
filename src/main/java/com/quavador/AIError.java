/*
 * Carries one engine error: a numeric id, its text, the record id it belongs to and, optionally,
 * the request JSON that was being sent.
 */
package com.quavador;

import org.json.JSONObject;

/**
 * 引擎错误信息：错误码、错误描述、所属录音 id，以及出错时发送的请求参数
 */
public class AIError {
    private int errId;
    private String error;
    /**
     * Defaults to an empty string, so the two-argument constructor gives an empty record id rather
     * than null.
     */
    private String recordId = "";
    private JSONObject inputJson;

    public AIError() {
    }

    public AIError(int errId, String error) {
        this.errId = errId;
        this.error = error;
    }

    public AIError(int errId, String error, String recordId) {
        this(errId, error);
        this.recordId = recordId;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getRecordId() {
        return recordId;
    }

    public JSONObject getInputJson() {
        return inputJson;
    }

    public void setInputJson(JSONObject inputJson) {
        this.inputJson = inputJson;
    }

    @Override
    public String toString() {
        // inputJson is left out of the text.
        return "AIError{errId=" + errId + ", error=" + error + ", recordId=" + recordId + "}";
    }
}
