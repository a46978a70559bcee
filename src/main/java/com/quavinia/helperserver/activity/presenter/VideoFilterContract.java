/*
 * Defines the callbacks for a filtered video screen: catalog classes or their absence, tag groups
 * for a class, a page of a catalog, and a filter result that echoes every request argument so the
 * listener can match it.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.model.ClazzTag;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.model.VideoFilterList;
import com.quavinia.helperserver.model.VideoInfo;

import java.util.List;

/**
 * <p> VideoFilterContract
 * <p> 视频列表筛选 - 契约接口
 */
public interface VideoFilterContract {
    interface VideoFilterListener {
        void onClazzEmpty();
        void onVideoListLoaded(long catalogId, String mainTag, String otherTag, int page, List<VideoInfo> data);
        void onVideoFilterLoaded(String keyword, int page, String first, String second, String third, int order, VideoFilterList data);
        void onClazzListLoaded(List<VideoClazz> data);
        void onClazzTagsLoaded(List<ClazzTag> data);
    }
}
