/*
 * Works like VodAppManager, but each VodVideoData is identified by both a request type and a
 * request label. getVideoData returns a matching in-memory or cached entry at once, or null. When
 * the entry is absent or stale, it also calls ApiServer. The success callback swaps the in-memory
 * entry, rewrites the Local cache and posts a VodVideoEvent for first fetches.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.event.VodVideoEvent;
import com.quavinia.helperserver.model.VodVideoData;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VodVideoManager {
    private static volatile VodVideoManager instance;
    //离线数据24小时过期可重新拉取
    private int expireMillis = 24 * 60 * 60 * 1000;
    private List<VodVideoData> videoDataList = new ArrayList<>();

    public static VodVideoManager getInstance() {
        if (instance == null) {
            synchronized (VodVideoManager.class) {
                if (instance == null) {
                    instance = new VodVideoManager();
                }
            }
        }
        return instance;
    }

    private VodVideoManager() {

    }

    /**
     * videoData is the stale entry being refreshed, null for a first fetch, and is touched only on
     * a 204 response.
     */
    private void requestVideoData(VodVideoData videoData, String requestType, String requestLabel, String version, boolean showLoading) {
        ApiServer.getInstance().vodVideoRequest(requestType, requestLabel, version, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (data != null && data instanceof VodVideoData) {
                        VodVideoData vodVideoData = (VodVideoData) data;
                        // Both keys are copied onto the response because the lookups below and in
                        // getVideoData match on them.
                        vodVideoData.setRequestLabel(requestLabel);
                        vodVideoData.setRequestType(requestType);
                        vodVideoData.setLastRequestTime(TimingHelper.getTime());
                        if(!videoDataList.isEmpty()) {
                            //删除旧数据
                            for(int i = 0; i < videoDataList.size(); i ++) {
                                VodVideoData vodVideoData1 = videoDataList.get(i);
                                // Entries with an empty type or label are skipped, so they are
                                // never replaced and stay in the list.
                                if(vodVideoData1 != null && !TextUtils.isEmpty(vodVideoData1.getRequestLabel())
                                        && !TextUtils.isEmpty(vodVideoData1.getRequestType())) {
                                    if(requestType.equals(vodVideoData1.getRequestType()) && requestLabel.equals(vodVideoData1.getRequestLabel())) {
                                        videoDataList.remove(i);
                                        break;
                                    }
                                }
                            }
                            // Appended whether or not an old entry was removed, so the newest
                            // response sits at the end.
                            videoDataList.add(vodVideoData);
                        }
                        else {
                            videoDataList.add(vodVideoData);
                        }
                        if(showLoading) {
                            EventBus.getDefault().post(new VodVideoEvent(requestType, requestLabel));
                        }
                        cacheVideoData(requestType, requestLabel, vodVideoData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                // On 204 the old entry keeps its content but gets the current time, postponing the
                // next refresh by a full window.
                if (ret == 204) {
                    try {
                        videoData.setLastRequestTime(TimingHelper.getTime());
                        cacheVideoData(requestType, requestLabel, videoData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void cacheVideoData(final String requestType, final String requestLabel, final VodVideoData vodVideoData) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The key is type and label joined directly, e.g. type "tv" with label "hot" gives
                // "tvhot".
                Local.save(requestType + requestLabel, vodVideoData);
            }
        });
    }
    private VodVideoData loadCachedVideoData(String requestType, String requestLabel) {
        VodVideoData vodVideoData = (VodVideoData) Local.get(requestType + requestLabel);
        return vodVideoData;
    }

    @Nullable
    public VodVideoData getVideoData(String requestType, String requestLabel) {
        VodVideoData vodVideoData = null;
        // Unlike getAppData there is no catch here, so an exception from Local or a cast reaches
        // the caller.
        if (videoDataList == null || videoDataList.isEmpty()) {
            VodVideoData videoData = loadCachedVideoData(requestType, requestLabel);
            if (videoData == null) {
                requestVideoData(null, requestType, requestLabel, "-1", true);
            } else {
                // Example: an entry stamped 30 hours ago differs from now by 108,000,000 ms, above
                // expireMillis, so a refresh is sent with its version while the old entry is still
                // returned.
                if ((TimingHelper.getTime() - videoData.getLastRequestTime()) > expireMillis) {
                    requestVideoData(videoData, requestType, requestLabel, videoData.getVersion(), false);
                }
                videoDataList.add(videoData);
            }
            vodVideoData = videoData;
            return vodVideoData;
        } else {
            for (VodVideoData data : videoDataList) {
                if (data != null && !TextUtils.isEmpty(data.getRequestLabel()) && !TextUtils.isEmpty(data.getRequestType())) {
                    // A null requestType or requestLabel throws here once a non-empty entry is
                    // reached.
                    if(requestType.equals(data.getRequestType()) && requestLabel.equals(data.getRequestLabel())){
                        if ((TimingHelper.getTime() - data.getLastRequestTime()) > expireMillis) {
                            requestVideoData(data, requestType, requestLabel, data.getVersion(), false);
                        }
                        vodVideoData = data;
                        return vodVideoData;
                    }
                }
            }
            // Memory holds other type-label pairs but not this one, so the cache and then the
            // network are tried as in the empty-list branch.
            VodVideoData videoData = loadCachedVideoData(requestType, requestLabel);
            if (videoData == null) {
                requestVideoData(null, requestType, requestLabel, "-1", true);
            } else {
                if ((TimingHelper.getTime() - videoData.getLastRequestTime()) > expireMillis) {
                    requestVideoData(videoData, requestType, requestLabel, videoData.getVersion(), false);
                }
                videoDataList.add(videoData);
            }
            vodVideoData = videoData;
            return vodVideoData;
        }
    }
}
