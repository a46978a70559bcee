/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk;

/**
 * Client settings: c = connection timeout (ms), b = socket timeout (ms), a(int) = max concurrent
 * requests, d = max error retries, a(boolean) = cachable, a(NetworkPolicy) = connect type.
 * This stand-in keeps no local cache and sends on any network, so the last two are only stored.
 */
public class ClientConfiguration {

    public enum NetworkPolicy {
        WWAN_OR_WIFI, WIFI_ONLY
    }

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;
    boolean cachable = false;
    NetworkPolicy networkPolicy = NetworkPolicy.WWAN_OR_WIFI;

    public void c(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void b(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void a(int maxConcurrentRequest) {
        this.maxConcurrentRequest = Math.max(1, maxConcurrentRequest);
    }

    public void d(int maxErrorRetry) {
        this.maxErrorRetry = Math.max(0, maxErrorRetry);
    }

    public void a(boolean cachable) {
        this.cachable = cachable;
    }

    public void a(NetworkPolicy policy) {
        this.networkPolicy = policy;
    }
}
