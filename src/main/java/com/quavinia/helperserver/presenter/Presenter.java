/*
 * Base for every presenter: a caller sets the model, view, merged result, search key and click id
 * through the setters, then calls showView. Subclasses read these protected fields and call
 * reportResult to send timing and intent to analytics.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.Baike;
import com.quavinia.helperserver.model.Model;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.model.Person;
import com.quavinia.helperserver.model.Robot;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.util.MergedResult;
import com.quavinia.helperserver.view.SpeedView3;
import com.quavinia.helperserver.view.WeatherView;

public abstract class Presenter {

    public static long startTranslateTime = 0;

    protected Model mModel;
    protected MergedResult mMergedResult;
    protected SpeedView3 mSpeedView;
    protected WeatherView mWeatherView;

    protected String searchKey;

    /**
     * Passed to each speech-view call, so the view can tie the reply to this id.
     */
    private long curClickId;

    /**
     * Maps the model's class to a fixed intent label for analytics; null and any class not listed
     * give the unknown label.
     */
    private String intent(Model mModel){
        if (mModel == null){
            return "未知";
        }

        if (mModel instanceof VideoInfo){
            return "播放视频";
        }else if (mModel instanceof Music){
            return "播放音乐";
        }else if (mModel instanceof Weather){
            return "查询天气";
        }else if (mModel instanceof Person){
            return "查询人物";
        }else if (mModel instanceof AppInfo){
            return "打开应用";
        }else if (mModel instanceof Baike){
            return "百科";
        }else if (mModel instanceof Robot){
            return "机器人回答";
        }else if (mModel instanceof TvLive){
            return "直播";
        }

        return "未知";
    }

    public long getCurClickId() {
        return curClickId;
    }

    /**
     * Elapsed time is now minus the model's start time, e.g. start 1000 ms and now 1750 ms report
     * 750. The model must be non-null: getStartTime is evaluated before intent(model) runs.
     */
    public void reportResult(Model model,String resultStr){
        UmengReporter.reportVoiceAnalyze(searchKey,true,resultStr,System.currentTimeMillis() - model.getStartTime(),intent(model));
    }

    public void setCurClickId(long curClickId) {
        this.curClickId = curClickId;
    }

    public void setMergedResult(MergedResult mMergedResult) {
        this.mMergedResult = mMergedResult;
    }

    public void setModel(Model model){
        mModel = model;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSpeedView(SpeedView3 mSpeedView) {
        this.mSpeedView = mSpeedView;
    }

    public void setWeatherView(WeatherView mWeatherView) {
        this.mWeatherView = mWeatherView;
    }

    public abstract void showView(Context context);
}
