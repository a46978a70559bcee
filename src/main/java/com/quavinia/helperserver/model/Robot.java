package com.quavinia.helperserver.model;

/**
 * A chat answer: result is the text shown to the user.
 */
public class Robot extends Model {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
