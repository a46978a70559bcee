/*
 * Polls the server for speech-recognition data and hands each result to SpeechManager. start sets
 * the keep-run flag and makes the first request. Each request posts a delayed message tagged with
 * taskId, and handleUiMessage turns that message into the next request. Polling therefore
 * continues until stop clears the flag and drops the pending message. Responses arrive
 * asynchronously through onSuccess, which forwards only AsrData objects.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.model.AsrData;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.util.HashMap;

public class ASRRequest extends BaseRequestHandler implements ResultCallback {
    public ASRRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Only a message carrying this handler's own task id triggers a request.
        if (msg.what == taskId()) {
            request();
        }
    }

    @Override
    public void request() {
        // Once stop has cleared the flag, a call neither sends a request nor schedules another,
        // which ends the cycle.
        if (isKeepRun()) {
            TvGetRequest getRequest = new TvGetRequest() {
                @Override
                public String url() {
                    return ApiServer.getInstance().getASRUrl();
                }
            };
            HashMap<String, Object> map = new HashMap<>();
            map.put("appVersion", HWInfoHelper.getInstance().getVersionCode());
            map.put("canal", HWInfoHelper.getInstance().getChannel());
            map.put("version", SpeechManager.getInstance().getAsrVersion());
            getRequest.setParams(map);
            getRequest.execute(AsrData.class, this);
            // The next run is scheduled right after the asynchronous call is issued, not when it
            // finishes. The server-configured ASR interval therefore applies whether this response
            // succeeds or fails.
            sendRunMsg(ServerConfigManager.getInstance().getAsrTime());
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data instanceof AsrData) {
            SpeechManager.getInstance().updateAsrData((AsrData) data);
        }
    }

    /**
     * Failures are dropped; the delayed message already posted by request drives the next attempt.
     */
    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 2019621;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        setKeepRun(false);
        // Removing the queued message keeps an already scheduled run from firing after stop.
        removeMessage(taskId());
    }

}
