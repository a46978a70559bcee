/*
 * Fetches parse data in two synchronous steps on a pool thread. First it asks the API for a record
 * holding a download URL, then it fetches that URL and merges the downloaded list into the first
 * record before passing it to ParseDataManager. Every path, whether success, early exit or
 * exception, ends by scheduling the next run after the fix-NLU interval. stop clears keep-run and
 * removes the pending message to break the loop.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.BaseApplication;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.ParseDataManager;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.model.ParseDataList;

import java.util.HashMap;

public class ParserDataRequest extends BaseRequestHandler implements ResultCallback {
    public ParserDataRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // The keep-run flag is checked only when a timed message arrives; request itself does not
        // check it.
        if (msg.what == taskId() && isKeepRun()) {
            request();
        }
    }

    @Override
    public void request() {
        BaseApplication.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TvGetRequest getRequest = new TvGetRequest() {
                        @Override
                        public String url() {
                            return ApiServer.getInstance().getParseData();
                        }
                    };
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sdk", SpeechManager.getInstance().getSdkName());
                    // The locally held data version and sdk name go with every version query;
                    // token is sent empty.
                    params.put("version", ParseDataManager.getInstance().getVersion());
                    params.put("token", "");
                    getRequest.setParams(params);
                    ResultData versionResult = getRequest.executeSync(ParseDataList.class);
                    // If step one fails, the code reschedules and returns, so the trailing
                    // sendRunMsg does not schedule a second run.
                    if (versionResult == null || versionResult.getCode() != 200 || versionResult.getData() == null) {
                        sendRunMsg(ServerConfigManager.getInstance().getFixNluTime());
                        return;
                    }
                    final ParseDataList parseDataList = (ParseDataList) versionResult.getData();
                    // Without a URL there is no second step, so the cycle just reschedules.
                    if (TextUtils.isEmpty(parseDataList.getUrl())) {
                        sendRunMsg(ServerConfigManager.getInstance().getFixNluTime());
                        return;
                    }
                    Log.i("test_download", "下载链接:" + parseDataList.getUrl());
                    TvGetRequest getData = new TvGetRequest() {
                        @Override
                        public String url() {
                            return parseDataList.getUrl();
                        }
                    };
                    // The download is read without decryption but into the same ParseDataList
                    // type; only its list is kept.
                    getData.setNeedDecrypt(false);
                    ResultData dataResult = getData.executeSync(ParseDataList.class);
                    if (dataResult == null || dataResult.getCode() != 200 || dataResult.getData() == null) {
                        sendRunMsg(ServerConfigManager.getInstance().getFixNluTime());
                        return;
                    }
                    Log.i("test_download", "下载成功:");
                    ParseDataList dataList = (ParseDataList) dataResult.getData();
                    // The downloaded entries are attached to the step-one object, so the stored
                    // data keeps that record's version and URL together with the new list.
                    parseDataList.setList(dataList.getList());
                    ParseDataManager.getInstance().setData(parseDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a full success or an exception; the early returns above schedule
                // on their own.
                sendRunMsg(ServerConfigManager.getInstance().getFixNluTime());
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data instanceof ParseDataList) {
            ParseDataManager.getInstance().setData((ParseDataList) data);
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 20200723;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        setKeepRun(false);
        removeMessage(taskId());
    }

}
