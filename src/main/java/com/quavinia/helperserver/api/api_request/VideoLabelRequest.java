/*
 * Fetches the video label list once, asynchronously, sending the local label version, and stores a
 * VideoLabelList result in VideoCatalogManager. Failures are ignored. It has no handler or
 * scheduling of its own; VideoClazzListRequest creates one at the start of each of its runs.
 */
package com.quavinia.helperserver.api.api_request;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.VideoCatalogManager;
import com.quavinia.helperserver.model.VideoLabelList;

public class VideoLabelRequest implements ResultCallback {

    public void request() {
        TvGetRequest getRequest = new TvGetRequest() {
            @Override
            public String url() {
                return ApiServer.getInstance().getVideoLabel();
            }
        };
        getRequest.setParams(ApiServer.getInstance().generateParams(VideoCatalogManager.getInstance().getLabelVersion()));
        getRequest.execute(VideoLabelList.class, this);
    }


    @Override
    public void onSuccess(Object data) {
        // instanceof also rejects null, so a missing result leaves the stored labels unchanged.
        if (data instanceof VideoLabelList) {
            VideoCatalogManager.getInstance().setLabelList((VideoLabelList) data);
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

}
