/*
 * Supplies class lists, tag groups and video pages for a filter screen from VideoCatalogManager
 * and ApiServer. loadClazzList and loadClazzTags work and call back on the caller's thread.
 * loadVideos and loadVideoFilter do their lookups as tasks on AppLike's cache thread pool and post
 * the result through AppLike's handler, so the listener runs on that handler's thread. Each
 * callback echoes the request arguments alongside the data.
 */
package com.quavinia.helperserver.activity.presenter;

import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.manager.VideoCatalogManager;
import com.quavinia.helperserver.model.ClazzTag;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.model.VideoFilterList;
import com.quavinia.helperserver.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> VideoFilterPresenter
 * <p> 视频列表筛选 - 业务处理
 */
public class VideoFilterPresenter {

    private VideoFilterContract.VideoFilterListener callback;
    public VideoFilterPresenter(VideoFilterContract.VideoFilterListener callback){
        this.callback = callback;
    }

    public void loadClazzList() {
        List<VideoClazz> list = VideoCatalogManager.getInstance().getClazzList();
        // A null or empty list goes to onClazzEmpty instead of onClazzListLoaded.
        if (list == null || list.isEmpty()) {
            callback.onClazzEmpty();
        } else {
            callback.onClazzListLoaded(list);
        }
    }

    /**
     * The arguments are final so the pool task and the posted runnable can capture them; the same
     * values come back in onVideoListLoaded.
     */
    public void loadVideos(final long id, final String mainTag, final String otherTag, final int page) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // This lookup runs on a pool thread; the listener only sees the data after the
                // handler post.
                final List<VideoInfo> data = VideoCatalogManager.getInstance().getVideoList(id, mainTag, otherTag, page);
                AppLike.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoListLoaded(id, mainTag, otherTag, page, data);
                    }
                });
            }
        });
    }

    public void loadClazzTags(String id) {
        List<ClazzTag> clazzTags = new ArrayList<>();
        // The first tag group is always the type labels for the given class id, titled 类型, with
        // the shared tag groups after it.
        ClazzTag main = new ClazzTag("类型", VideoCatalogManager.getInstance().getLabelsByType(id));
        clazzTags.add(main);
        List<ClazzTag> tags = VideoCatalogManager.getInstance().getClazzTags();
        // addAll throws on a null collection, so getClazzTags has to return a list.
        clazzTags.addAll(tags);
        callback.onClazzTagsLoaded(clazzTags);
    }

    public void loadVideoFilter(final String keyword,
                                final int page,
                                final String first,
                                final String second,
                                final String third,
                                final int order) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null, empty or 全部 value becomes an empty string for the request, while the
                // listener still gets the raw value; for example first "全部" is sent as "" but
                // echoed as "全部".
                String fs = TextUtils.isEmpty(first) || first.equals("全部") ? "" : first;
                String fi = TextUtils.isEmpty(second) || second.equals("全部") ? "" : second;
                String th = TextUtils.isEmpty(third) || third.equals("全部") ? "" : third;
                // Page size is fixed at 40; the call returns its result directly, which is why it
                // runs on the pool thread. The API takes the sort order before the filters and the
                // page after them.
                final VideoFilterList videoList = ApiServer.getInstance().requestVideoFilterByKey(
                        keyword, order, fs, fi, th, page, 40);
                AppLike.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Listener exceptions are caught and printed on the handler thread.
                        try {
                            callback.onVideoFilterLoaded(keyword, page, first, second, third, order, videoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
