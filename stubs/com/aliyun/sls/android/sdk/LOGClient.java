/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK (com.aliyun.sls.android.sdk), which no
 * package registry serves. Only the members that manager/SlsLogClient and
 * presenter/QueReportPresenter call, under the short (obfuscated) names they call them by.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.net.Uri;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log client. a(request, callback) posts the group as JSON to
 * {scheme}://{project}.{endpoint host}/logstores/{logstore}/shards/lb on a worker thread,
 * retrying up to the configured count, then reports through the callback.
 */
public class LOGClient {

    private final String endpoint;
    private final PlainTextAKSKCredentialProvider provider;
    private final ClientConfiguration config;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider provider, ClientConfiguration config) {
        this.endpoint = endpoint;
        this.provider = provider;
        this.config = config == null ? new ClientConfiguration() : config;
        this.executor = Executors.newFixedThreadPool(this.config.maxConcurrentRequest);
    }

    public void a(final PostLogRequest request, final CompletedCallback callback) throws LogException {
        if (request == null || request.logGroup == null) {
            throw new LogException("empty request", null);
        }
        final String url;
        try {
            Uri uri = Uri.parse(endpoint);
            url = uri.getScheme() + "://" + request.project + "." + uri.getHost()
                    + "/logstores/" + request.logStoreName + "/shards/lb";
        } catch (Exception e) {
            throw new LogException("bad endpoint: " + endpoint, e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception last = null;
                int code = -1;
                for (int i = 0; i <= config.maxErrorRetry; i++) {
                    try {
                        code = post(url, request.logGroup.toJson());
                        if (code >= 200 && code < 300) {
                            SLSLog.log("post " + url + " -> " + code);
                            if (callback != null) callback.onSuccess(request, new PostLogResult(code));
                            return;
                        }
                    } catch (Exception e) {
                        last = e;
                    }
                }
                SLSLog.log("post " + url + " failed: " + (last != null ? last : code));
                if (callback != null) {
                    callback.onFailure(request, new LogException(last != null ? last.toString() : "http " + code, last));
                }
            }
        });
    }

    private int post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(config.connectionTimeout);
            connection.setReadTimeout(config.socketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // This stub sends only the key id, unsigned, in x-log-accesskeyid, unlike the public
            // SDK, which signs each post with an Authorization header computed from the key id and
            // secret.
            connection.setRequestProperty("x-log-accesskeyid", provider == null ? "" : provider.getAccessKeyId());
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("utf-8"));
            out.close();
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
