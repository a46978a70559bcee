/*
 * Polls the server for API configuration and stores it in ServerConfigManager. That manager also
 * supplies the polling intervals used by the handlers shown here, including this one's own config
 * interval. start, handleUiMessage and stop drive the usual keep-run cycle, with a delayed taskId
 * message after each request.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.model.ServerApiConfigList;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.util.HashMap;

public class ServerApiConfigRequest extends BaseRequestHandler implements ResultCallback {
    public ServerApiConfigRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        if (msg.what == taskId()) {
            request();
        }
    }

    @Override
    public void request() {
        if (isKeepRun()) {
            TvGetRequest getRequest = new TvGetRequest() {
                @Override
                public String url() {
                    return ApiServer.getInstance().getServerApiConfig();
                }
            };
            // The request carries channel-based common params plus the config version currently
            // held.
            HashMap<String, Object> map = ApiServer.getInstance().generateParams(HWInfoHelper.getInstance().getChannel());
            map.put("version", ServerConfigManager.getInstance().getVersion());
            getRequest.setParams(map);
            getRequest.execute(ServerApiConfigList.class, this);
            // The interval is read before the new config arrives, so a changed config interval
            // takes effect from the following scheduling onward.
            sendRunMsg(ServerConfigManager.getInstance().getConfigTime());
        }
    }

    @Override
    public void onSuccess(Object data) {
        // instanceof is false for null, so null data is skipped as well.
        if (data instanceof ServerApiConfigList) {
            ServerConfigManager.getInstance().setConfig((ServerApiConfigList) data);
        }
    }

    /**
     * Failures are ignored; the next scheduled run retries.
     */
    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 2019622;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        setKeepRun(false);
        // Removing the queued message keeps a pending config poll from firing after stop.
        removeMessage(taskId());
    }

}
