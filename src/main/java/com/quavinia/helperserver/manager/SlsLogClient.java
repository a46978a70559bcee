/*
 * Lazily creates one shared log client and builds PostLogRequest objects that carry a device key
 * from HWInfoHelper. uploadLog targets the project and logStore fields and passes the caller's
 * callback to the client unchanged; uploadVoiceLog targets a fixed corpus/voice_log store and only
 * writes the outcome to LogUtil. AppLike.getContext() must be usable before the first getInstance
 * call, because the constructor passes it to the client.
 */
package com.quavinia.helperserver.manager;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.Request;
import com.aliyun.sls.android.sdk.core.Result;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogUtil;

public class SlsLogClient {

    private static volatile SlsLogClient instance;

    /**
     * endpoint already holds its declared value when this runs, since instance field initialisers
     * execute before the constructor body.
     */
    private SlsLogClient() {
        PlainTextAKSKCredentialProvider provider = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration config = new ClientConfiguration();
        config.c(15 * 1000);
        config.b(15 * 1000);
        config.a(5);
        config.d(2);
        config.a(true);
        config.a(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.a();
        client = new LOGClient(AppLike.getContext(), endpoint, provider, config);
    }

    public static SlsLogClient getInstance() {
        if (instance == null) {
            synchronized (SlsLogClient.class) {
                if (instance == null) {
                    instance = new SlsLogClient();
                }
            }
        }
        return instance;
    }

    /**
     * The field is public and not final; if it is set to null, both upload methods do nothing and
     * report nothing.
     */
    public LOGClient client;

    public String endpoint = "http://cn-shenzhen.sls.aliyuncs.com";
    public String project = "helper-server";
    public String logStore = "que_log";

    /**
     * A LogException from building or handing off the request is only printed, so the caller
     * learns nothing of it through the return value.
     */
    public void uploadLog(String content, CompletedCallback callback) {
        if (client != null) {
            try {
                LogGroup logGroup = new LogGroup("sls log", "");
                Log log = new Log();
                log.a("ukey", HWInfoHelper.getInstance().getUkey());
                log.a("content", content);
                logGroup.a(log);
                PostLogRequest postLog = new PostLogRequest(project, logStore, logGroup);
                client.a(postLog, callback);
            } catch (LogException e) {
                e.printStackTrace();
            }
        }
    }


    public void uploadVoiceLog(String name, String tag) {
        // A null or empty name skips the upload without any message; tag is not checked.
        if (client != null && !TextUtils.isEmpty(name)) {
            try {
                LogGroup logGroup = new LogGroup("sls log", "");
                Log log = new Log();
                log.a("ukey", HWInfoHelper.getInstance().getUkey());
                log.a("name", name);
                log.a("skill", tag);
                logGroup.a(log);
                PostLogRequest postLog = new PostLogRequest("corpus", "voice_log", logGroup);
                // The anonymous callback casts the generic request and result to their
                // post-specific types and only logs success or the error message, so nothing
                // reaches the caller.
                client.a(postLog, new CompletedCallback() {
                    @Override
                    public void onFailure(Request request, LogException exception) {
                        onReportFailure((PostLogRequest) request, exception);
                    }

                    @Override
                    public void onSuccess(Request request, Result result) {
                        onReportSuccess((PostLogRequest) request, (PostLogResult) result);
                    }

                    public void onReportSuccess(PostLogRequest request, PostLogResult result) {
                        LogUtil.i("ali_report","上报成功");
                    }

                    public void onReportFailure(PostLogRequest request, LogException exception) {
                        LogUtil.i("ali_report","上报异常:"+exception.getErrorMessage());

                    }
                });
            } catch (LogException e) {
                e.printStackTrace();
            }
        }
    }
}
