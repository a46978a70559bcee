/*
 * Defines the listener for paged video lists: a loaded page with its keyword and page number, or
 * an empty result.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.model.VideoList;

/**
 * <p> VideoListContract
 * <p> 视频列表 - 契约接口
 */
public interface VideoListContract {
    interface VideoListListener{
        void onVideoListEmpty();
        void onVideoListPageLoaded(String keyword, VideoList data, int page);
    }
}
