/*
 * Routes a video search result: a typed result opens the category screen, a single matching item
 * whose keyword allows skipping the category view may become an app download prompt, and anything
 * else opens the video list screen, each with a short reply. Null or empty results are only
 * logged.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.activity.VideoClazzActivity;
import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoList;
import com.quavinia.helperserver.util.LogUtil;

public class VideoPresenter extends Presenter {

    @Override
    public void showView(Context context) {
        VideoList videoList = (VideoList) mModel;
        if (videoList == null) {
            LogUtil.e("VideoPresenter", "VideoPresenter 解析数据为空，跳过解析");
            return;
        }
        // A non-empty type is handled before the list size is checked, so this path works even
        // with no items.
        if(!TextUtils.isEmpty(videoList.getType())){//智能列表
            mSpeedView.showResult(getCurClickId(), "好的已找到相关视频");
            VideoClazzActivity.start(context, videoList.getType(), videoList.getCategory(),
                    mModel.getSpeakStr(), "语音调起");
            return;
        }
        if (videoList.dataSize() == 0) {
            LogUtil.e("VideoPresenter", "VideoPresenter列表数据空");
            return;
        }
        try {
            // Reported before navigation, so a failure below still leaves the result reported.
            reportResult(mModel, videoList.getKeyword());
            boolean skipMovieClazzView = ResutInfo.isSkipMovieClazzView(videoList.getKeyword());
            //满足跳转应用的条件
            if (videoList.dataSize() == 1 && skipMovieClazzView) {
                VideoInfo first = videoList.getList().get(0);
                if (first.hasAppData()) {
                    // Uses the inherited searchKey rather than the spoken text as the echoed
                    // query.
                    mSpeedView.showDownapp(getCurClickId(),searchKey, first);
                } else {
                    mSpeedView.showResult(getCurClickId(),true,videoList.getSpeakStr(),"已找到相关视频");
                    VideoListActivity.start(context, videoList);
                }
            } else {
                mSpeedView.showResult(getCurClickId(),true,videoList.getSpeakStr(),"已找到相关视频");
                VideoListActivity.start(context, videoList);
            }
        } catch (Exception e) {
            // 显示未找到
            mSpeedView.showResult(getCurClickId(),"未找到相关视频");
            // The trace goes to ApiServer whichever step failed.
            ApiServer.addResMsg("视频跳转异常:" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }
}
