/*
 * Holds a result string and a text to be spoken, each set and read through plain accessors with no
 * processing.
 */
package com.quavinia.helperserver.model;

public class SDKData extends Model {
    private String resultStr;
    private String speakText;

    public String getResultStr() {
        return resultStr;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }
}
