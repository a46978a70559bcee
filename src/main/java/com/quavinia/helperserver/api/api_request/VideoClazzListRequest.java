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
                getRequest.setParams(ApiServer.getInstance().generateParams(VideoCatalogManager.getInstance().getClazzVersion()));
                LogUtil.i("VideoClazzListRequest", "请求数据");
                ResultData resultData = getRequest.executeSync(VideoClazzList.class);
                if (resultData != null && resultData.getCode() == 200 && resultData.getData() != null
                        && ((VideoClazzList) resultData.getData()).getList() != null) {
                    LogUtil.i("VideoClazzListRequest", "resultData:" + resultData.getCode());
                    VideoClazzList videoClazzList = (VideoClazzList) resultData.getData();
                    List<VideoClazz> videoClazzListList = videoClazzList.getList();
                    LogUtil.i("VideoClazzListRequest", "size:" + videoClazzList.getList().size());
                    for (VideoClazz videoClazz : videoClazzListList) {
                        if (videoClazz == null || TextUtils.isEmpty(videoClazz.getId())) {
                            LogUtil.i("VideoClazzListRequest", "分类id为空");
                            continue;
                        }
                        VideoClazz videoClazz1 = VideoCatalogManager.getInstance().findClazzById(videoClazz.getId());
                        if (videoClazz1 != null && videoClazz1.getVersion() == videoClazz.getVersion()) {
                            videoClazz.copyData(videoClazz1);
                            LogUtil.i("VideoClazzListRequest", "使用旧数据11");
                        } else {
                            List<VideoClazz> videoClazzList1 = videoClazz.getChildClazzList();
                            if (videoClazzList1 != null && !videoClazzList1.isEmpty()) {
                                for (VideoClazz videoClazz2 : videoClazzList1) {
                                    if (videoClazz2 == null || TextUtils.isEmpty(videoClazz2.getId())) {
                                        LogUtil.i("VideoClazzListRequest", "子id为空");
                                        continue;
                                    }
                                    VideoClazz videoClazz3 = VideoCatalogManager.getInstance().findChildClazzById(videoClazz.getId(), videoClazz2.getId());
                                    if (videoClazz3 != null && videoClazz3.getVersion() == videoClazz2.getVersion()) {
                                        videoClazz2.setList(videoClazz3.getList());
                                        LogUtil.i("VideoClazzListRequest", "使用旧数据22");
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.i("VideoClazzListRequest", "加载完成");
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
        setKeepRun(false);
    }

}
