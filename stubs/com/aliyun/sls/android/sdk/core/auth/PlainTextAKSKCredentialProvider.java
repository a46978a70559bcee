/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk.core.auth;

/**
 * Access key pair. This stand-in does not sign requests (the secret is not kept); it sends the key id along.
 */
public class PlainTextAKSKCredentialProvider {

    private final String accessKeyId;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }
}
