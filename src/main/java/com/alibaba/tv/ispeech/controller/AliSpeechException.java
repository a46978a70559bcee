/*
 * Checked exception carrying an integer error code and text; the message-only constructor sets the
 * code to ERRORCODE_UNKNOWN (-1000). getMessage, also returned by toString, joins each label
 * directly to its value, so code 5 with info "x" gives "errorCode5,errorInfox".
 */
package com.alibaba.tv.ispeech.controller;

public class AliSpeechException extends Exception {

    public static final int ERRORCODE_UNKNOWN = -1000;

    private static final String ERRORCODE = "errorCode";
    private static final String ERRORINFO = "errorInfo";
    final int errorCode;
    final String errorInfo;

    public AliSpeechException(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public AliSpeechException(int errorCode, String errorInfo, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public AliSpeechException(String errorInfo) {
        this.errorCode = ERRORCODE_UNKNOWN;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String getMessage() {
        StringBuilder info = new StringBuilder();
        info.append(ERRORCODE);
        info.append(errorCode);
        info.append(",");
        info.append(ERRORINFO);
        info.append(errorInfo);
        return info.toString();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
