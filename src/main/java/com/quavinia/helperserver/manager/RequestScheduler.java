/*
 * Starts and stops the app's server requests. start records whether the network is up, then builds
 * and starts a fixed sequence of request objects on a pool thread under the scheduler's lock,
 * keeping them in fields. stop, also synchronized, stops and clears them. restart reruns the whole
 * sequence only when the state recorded at the last start was offline. refreshUpdate rebuilds just
 * the update request, at most once per 5 seconds.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.api_request.ASRRequest;
import com.quavinia.helperserver.api.api_request.AppBindRequest;
import com.quavinia.helperserver.api.api_request.LocalNetRequest;
import com.quavinia.helperserver.api.api_request.ParserDataRequest;
import com.quavinia.helperserver.api.api_request.PatchRequest;
import com.quavinia.helperserver.api.api_request.ServerApiConfigRequest;
import com.quavinia.helperserver.api.api_request.UpdateRequest;
import com.quavinia.helperserver.api.api_request.VideoClazzListRequest;
import com.quavinia.helperserver.api.api_request.VideoSearchRecommendRequest;
import com.quavinia.helperserver.util.NetworkUtil;
import com.quavinia.helperserver.util.TimingHelper;

public class RequestScheduler {


    private Context context;

    public RequestScheduler(Context context) {
        this.context = context;
    }

    private long lastRequestTime = 0;

    private boolean networkConnected = false;

    /**
     * The body holds the instance lock, so a concurrent stop() waits until every request field has
     * been assigned rather than seeing a partly built set.
     */
    private void startRequests() {

        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (RequestScheduler.this) {
                //点播控制实例初始化
                VideoSearchManager.getInstance();
                VideoCatalogManager.getInstance();

                //服务器配置接口
                serverApiConfigRequest = new ServerApiConfigRequest(context);
                serverApiConfigRequest.start();

                //asr请求接口
                asrRequest = new ASRRequest(context);
                asrRequest.start();

                //时间同步
                TimingHelper.requestServerTime();


                //本地网络请求
                localNetRequest = new LocalNetRequest();
                localNetRequest.start();

                //请求ukey
                UkeyManager.getInstance().requestUkey();


                //设置WeatherManager
                WeatherManager.getInstance();


                //点播推荐接口
                videoSearchRecommendRequest = new VideoSearchRecommendRequest(context);
                videoSearchRecommendRequest.start();


                //绑定APP接口
                appBindRequest = new AppBindRequest(context);
                appBindRequest.start();

                //点播配置接口
                videoClazzListRequest = new VideoClazzListRequest(context);
                videoClazzListRequest.request();

                //升级接口
                updateRequest = new UpdateRequest(context);
                updateRequest.start();

                // Set after the update request starts, so refreshUpdate's 5 s spacing also counts
                // from the initial batch.
                lastRequestTime = SystemClock.elapsedRealtime();

                //补丁包接口
                patchRequest = new PatchRequest(context);
                patchRequest.start();

                //解析数据接口
                parserDataRequest = new ParserDataRequest(context);
                parserDataRequest.start();
                }
            }
        });
    }

    ServerApiConfigRequest serverApiConfigRequest;
    LocalNetRequest localNetRequest;
    ASRRequest asrRequest;
    UpdateRequest updateRequest;
    AppBindRequest appBindRequest;
    VideoSearchRecommendRequest videoSearchRecommendRequest;
    VideoClazzListRequest videoClazzListRequest;
    PatchRequest patchRequest;
    ParserDataRequest parserDataRequest;

    /**
     * The network state is read here, before the asynchronous batch runs, and restart tests this
     * value later.
     */
    public void start() {

        //请求网络初始状态
        networkConnected = NetworkUtil.isConnected(AppLike.getContext());
        startRequests();
    }

    /**
     * Stops each stored request and nulls its field, so a second call skips them.
     */
    public synchronized void stop() {


        if (serverApiConfigRequest != null) {
            serverApiConfigRequest.stop();
            serverApiConfigRequest = null;
        }

        if (asrRequest != null) {
            asrRequest.stop();
            asrRequest = null;
        }

        if (videoSearchRecommendRequest != null) {
            videoSearchRecommendRequest.stop();
            videoSearchRecommendRequest = null;
        }

        if (appBindRequest != null) {
            appBindRequest.stop();
            appBindRequest = null;
        }

        if (videoClazzListRequest != null) {
            videoClazzListRequest.stop();
            videoClazzListRequest = null;
        }

        if (updateRequest != null) {
            updateRequest.stop();
            updateRequest = null;
        }

        if (patchRequest != null) {
            patchRequest.stop();
            patchRequest = null;
        }

        if (parserDataRequest != null) {
            parserDataRequest.stop();
            parserDataRequest = null;
        }

    }

    /**
     * 重启后再次请求接口
     */
    public void restart() {

        //如果上一次网络状态为无网络，当前收到联网指令时再请求接口数据
        if (!networkConnected) {
            // Toast.makeText needs a thread with a Looper, so restart is expected to run on one;
            // when the last start saw a connection, the call does nothing.
            Toast.makeText(AppLike.getContext(), "网络恢复，请求数据", Toast.LENGTH_SHORT).show();

            // stop then start also re-reads the network state, so a further restart after
            // reconnecting is ignored.
            stop();
            start();
        }
    }

    /***
     * 刷新升级状态
     */
    public void refreshUpdate() {
        //网络请求间隔最少5s
        if (lastRequestTime == 0 || SystemClock.elapsedRealtime() - lastRequestTime >= 1000 * 5) {
            // Example: a call 3000 ms after the last request is ignored, while one at 5000 ms or
            // later, or before any request, stops the old update request and starts a new one.
            if (updateRequest != null) {
                updateRequest.stop();
                updateRequest = null;
            }

            updateRequest = new UpdateRequest(context);
            updateRequest.start();
            lastRequestTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The fresh request is not stored in a field, so stop() does not reach it; requestVideoSearch
     * works the same way.
     */
    public void requestVideoClazz() {
        new VideoClazzListRequest(context).request();
    }

    public void requestVideoSearch() {
        new VideoSearchRecommendRequest(context).start();
    }

    /**
     * 进入搜索页时刷新搜索推荐
     */
    public void onSearchOpen() {
        requestVideoSearch();
    }


}
