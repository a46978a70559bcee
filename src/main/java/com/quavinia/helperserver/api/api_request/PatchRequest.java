/*
 * Fetches patch information, decrypts it, and passes the resulting Patch to PatchManager for
 * download. The body is requested as a raw String, decrypted with AppUpdateManager.decryptAes, and
 * parsed with Gson. Unlike the polling handlers, request schedules no follow-up; another request
 * happens only through a taskId message reaching handleUiMessage or another call to start.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.PatchManager;
import com.quavinia.helperserver.model.Patch;

public class PatchRequest extends BaseRequestHandler implements ResultCallback {
    public PatchRequest(Context context) {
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
                    // PatchManager builds the final URL from the base patch endpoint, and this
                    // happens whenever the request asks for its url.
                    return PatchManager.getInstance().buildUrl(ApiServer.getInstance().getUrlPatch());
                }
            };
            // Transport decryption is off because onSuccess decrypts the raw string with the AES
            // helper instead.
            getRequest.setNeedDecrypt(false);
            getRequest.execute(String.class, this);
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            String des = AppUpdateManager.decryptAes((String) data);
            // If decryption yields empty text, nothing is parsed and no download starts.
            if (!TextUtils.isEmpty(des)) {
                Gson gson = new Gson();
                Patch patch = gson.fromJson(des, Patch.class);
                PatchManager.getInstance().download(patch);
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 527;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    /**
     * Clearing the flag makes any later request call do nothing.
     */
    @Override
    public void stop() {
        setKeepRun(false);
    }

}
