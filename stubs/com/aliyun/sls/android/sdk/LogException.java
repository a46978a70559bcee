/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorMessage;

    public LogException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
