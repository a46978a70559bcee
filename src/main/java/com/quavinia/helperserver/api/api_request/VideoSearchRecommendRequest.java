/*
 * Fetches the search recommendation list and stores it in VideoSearchManager. There is no
 * handleUiMessage override and no sendRunMsg call, so nothing repeats the request. The keep-run
 * flag only gates whether a request call sends anything, and start sets it and requests once.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.VideoSearchManager;
import com.quavinia.helperserver.model.VideoRecommendList;

public class VideoSearchRecommendRequest extends BaseRequestHandler implements ResultCallback {

    public VideoSearchRecommendRequest(Context context) {
        super(context);
    }

    @Override
    public void request() {
        if (isKeepRun()) {
            TvGetRequest getRequest = new TvGetRequest() {
                @Override
                public String url() {
                    return ApiServer.getInstance().getVideoRecommend();
                }
            };
            // The locally held recommendation version goes into the common params.
            getRequest.setParams(ApiServer.getInstance().generateParams(VideoSearchManager.getInstance().getVersion()));
            getRequest.execute(VideoRecommendList.class, this);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Only a VideoRecommendList result replaces the stored recommendations.
        if (data != null && data instanceof VideoRecommendList) {
            VideoSearchManager.getInstance().setRecommendList((VideoRecommendList) data);
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 20190711;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    /**
     * After the flag is cleared, request returns without sending.
     */
    @Override
    public void stop() {
        setKeepRun(false);
    }

}
