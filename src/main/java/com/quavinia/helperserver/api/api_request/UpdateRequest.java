/*
 * Periodically checks for an app update and passes the raw response to
 * AppUpdateManager.parseVersionResponse. Every outcome, success or failure, is reported through
 * UmengReporter. The isTime flag separates the request made by start from the ones fired by the
 * timer, so each report is labelled by how it was triggered.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.TimingHelper;

public class UpdateRequest extends BaseRequestHandler implements ResultCallback {
    /**
     * False for the request made from start and true once a timed message has fired. It then stays
     * true until the next start.
     */
    private boolean isTime = false;

    public UpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        if (msg.what == taskId()) {
            isTime = true;
            request();
        }
    }

    @Override
    public void request() {
        if (isKeepRun()) {
            TvGetRequest getRequest = new TvGetRequest() {
                @Override
                public String url() {
                    // The update endpoint gets its query params appended by AppUpdateManager each
                    // time the URL is requested.
                    String url = AppUpdateManager.getInstance().appendParams(ApiServer.getInstance().getAppUpdate());
                    return url;
                }
            };
            // The body is kept as a plain string and handed to parseVersionResponse unchanged.
            getRequest.setNeedDecrypt(false);
            getRequest.execute(String.class, this);
            sendRunMsg(ServerConfigManager.getInstance().getUpdateTime());
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            String des = AppUpdateManager.getInstance().parseVersionResponse(data.toString());
            // The report carries the trigger label, device UUID, configured interval plus current
            // time, status "200", and the parsed result.
            UmengReporter.reportVoiceUpdateRequest(isTime ? "定时" : "正常", HWInfoHelper.getInstance().getUUID(), ServerConfigManager.getInstance().getUpdateTime() + "  请求时间:" + TimingHelper.getTime(), "200", des);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // On failure the error code goes as the status and "0" as the result.
        UmengReporter.reportVoiceUpdateRequest(isTime ? "定时" : "正常", HWInfoHelper.getInstance().getUUID(), ServerConfigManager.getInstance().getUpdateTime() + "  请求时间:" + TimingHelper.getTime(), code + "", "0");
    }


    @Override
    public int taskId() {
        return 2019623;
    }

    @Override
    public void start() {
        // Reset so the report after a fresh start carries the normal label rather than the timed
        // one.
        isTime = false;
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        setKeepRun(false);
        removeMessage(taskId());
    }

}
