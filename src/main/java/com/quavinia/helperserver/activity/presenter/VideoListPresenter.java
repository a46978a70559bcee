/*
 * Loads further pages of a keyword's video list through ApiServer and reports each page, or
 * emptiness, to the listener set at construction.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.model.VideoList;

/**
 * <p> VideoListPresenter
 * <p> 视频列表 - 业务处理
 */
public class VideoListPresenter {

    private VideoListContract.VideoListListener callback;
    public VideoListPresenter(VideoListContract.VideoListListener callback){
        this.callback = callback;
    }

    public void loadMoreVideos(final String keyword, final int page) {
        ApiServer.getInstance().loadMoreVideoList(keyword, page, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // A null or wrongly typed response is reported as empty, so on success the
                    // listener always gets one callback.
                    if (data == null || !(data instanceof VideoList)) {
                        callback.onVideoListEmpty();
                        return;
                    }
                    // The page number is the requested one captured by the callback, not a value
                    // read from the response.
                    callback.onVideoListPageLoaded(keyword, (VideoList) data, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                try {
                    // A failure is reported the same way as an unusable response, so the listener
                    // cannot tell the two apart from the callback alone.
                    callback.onVideoListEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
