/*
 * Polls the server for the list of bound video apps and stores it in AppDataManager. It follows
 * the same cycle as the other handlers: start enables keep-run and requests, each request
 * schedules the next through a delayed taskId message, and stop breaks the loop. The request
 * carries channel-based common params, the app version, and the data version held locally.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.AppDataManager;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.model.VodAppList;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.util.HashMap;

public class AppBindRequest extends BaseRequestHandler implements ResultCallback {
    public AppBindRequest(Context context) {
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
                    return ApiServer.getInstance().getAppBind();
                }
            };
            // The base map comes from generateParams keyed by the channel; app version and the
            // local data version are then added on top.
            HashMap<String, Object> map = ApiServer.getInstance().generateParams(HWInfoHelper.getInstance().getChannel());
            map.put("appVersion", HWInfoHelper.getInstance().getVersionCode());
            map.put("version", AppDataManager.getInstance().getVersion());
            getRequest.setParams(map);
            getRequest.execute(VodAppList.class, this);
            // The interval is read from the VOD video setting rather than a setting of its own. It
            // is scheduled before the response arrives, so the cadence does not depend on the
            // outcome.
            sendRunMsg(ServerConfigManager.getInstance().getVodVideoTime());
        }
    }

    @Override
    public void onSuccess(Object data) {
        // A response of any other type leaves the stored app list untouched.
        if (data != null && data instanceof VodAppList) {
            AppDataManager.getInstance().setServerData((VodAppList) data);
        }
    }

    /**
     * Failures are ignored; the scheduled message retries after the configured interval.
     */
    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 2019712;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        setKeepRun(false);
        // Without this removal, a message already queued could still fire once after stop.
        removeMessage(taskId());
    }

}
