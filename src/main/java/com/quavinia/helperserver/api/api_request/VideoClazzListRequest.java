/*
 * Refreshes the video category catalog. Each request first fires the label fetch, then fetches the
 * category list synchronously on a pool thread. Data for categories and child categories whose
 * version has not changed is reused from the cached catalog, and the merged list is published to
 * VideoCatalogManager. request neither checks keep-run nor schedules a follow-up; further runs
 * come through handleUiMessage or start.
 */
package com.quavinia.helperserver.api.api_request;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.BaseRequestHandler;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.VideoCatalogManager;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.model.VideoClazzList;
import com.quavinia.helperserver.util.LogUtil;

import java.util.List;

public class VideoClazzListRequest extends BaseRequestHandler implements ResultCallback {
    public VideoClazzListRequest(Context context) {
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
        //先请求分类标签
        new VideoLabelRequest().request();
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TvGetRequest getRequest = new TvGetRequest() {
                    @Override
                    public String url() {
                        return ApiServer.getInstance().getVideoClazzList();
                    }
                };
                // The locally held category version is sent through the common params.
                getRequest.setParams(ApiServer.getInstance().generateParams(VideoCatalogManager.getInstance().getClazzVersion()));
                LogUtil.i("VideoClazzListRequest", "请求数据");
                ResultData resultData = getRequest.executeSync(VideoClazzList.class);
                // A usable reply needs code 200 and a non-null list. Otherwise the code only logs,
                // and the existing catalog stays as it is.
                if (resultData != null && resultData.getCode() == 200 && resultData.getData() != null
                        && ((VideoClazzList) resultData.getData()).getList() != null) {
                    LogUtil.i("VideoClazzListRequest", "resultData:" + resultData.getCode());
                    VideoClazzList videoClazzList = (VideoClazzList) resultData.getData();
                    List<VideoClazz> clazzList = videoClazzList.getList();
                    LogUtil.i("VideoClazzListRequest", "size:" + videoClazzList.getList().size());
                    for (VideoClazz videoClazz : clazzList) {
                        // Entries without an id are skipped for merging but stay in the list that
                        // gets stored.
                        if (videoClazz == null || TextUtils.isEmpty(videoClazz.getId())) {
                            LogUtil.i("VideoClazzListRequest", "分类id为空");
                            continue;
                        }
                        VideoClazz cachedClazz = VideoCatalogManager.getInstance().findClazzById(videoClazz.getId());
                        // A matching id and version reuse the whole cached category. For example,
                        // cached version 3 against server version 3 copies the old data; server
                        // version 4 goes on to check the children.
                        if (cachedClazz != null && cachedClazz.getVersion() == videoClazz.getVersion()) {
                            videoClazz.copyData(cachedClazz);
                            LogUtil.i("VideoClazzListRequest", "使用旧数据11");
                        } else {
                            // For a changed parent, each child whose version matches its cached
                            // counterpart (looked up by parent id and child id) keeps the cached
                            // list; other children keep what the server sent.
                            List<VideoClazz> childList = videoClazz.getChildClazzList();
                            if (childList != null && !childList.isEmpty()) {
                                for (VideoClazz child : childList) {
                                    if (child == null || TextUtils.isEmpty(child.getId())) {
                                        LogUtil.i("VideoClazzListRequest", "子id为空");
                                        continue;
                                    }
                                    VideoClazz cachedChild = VideoCatalogManager.getInstance().findChildClazzById(videoClazz.getId(), child.getId());
                                    if (cachedChild != null && cachedChild.getVersion() == child.getVersion()) {
                                        child.setList(cachedChild.getList());
                                        LogUtil.i("VideoClazzListRequest", "使用旧数据22");
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.i("VideoClazzListRequest", "加载完成");
                    // The merged list replaces the catalog in one call, only after every entry has
                    // been processed.
                    VideoCatalogManager.getInstance().setClazzList(videoClazzList);
                } else {
                    LogUtil.i("VideoClazzListRequest", "分类接口请求失败");
                    //获取数据失败
                }
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        // Stores the list as given, without the version merge that request performs.
        if (data != null && data instanceof VideoClazzList) {
            VideoCatalogManager.getInstance().setClazzList((VideoClazzList) data);
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public int taskId() {
        return 2019624;
    }

    @Override
    public void start() {
        setKeepRun(true);
        request();
    }

    @Override
    public void stop() {
        // Clearing the flag does not stop request, which does not check it.
        setKeepRun(false);
    }

}
