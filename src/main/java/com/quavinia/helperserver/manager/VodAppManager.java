/*
 * Serves VodAppData per request type from three places in turn: an in-memory list, Local under
 * "applist_" plus the type, then ApiServer. getAppData returns what it has at once, possibly null.
 * When the data is missing or older than expireMillis, it also starts a request. The success
 * callback replaces the in-memory entry for that type and rewrites the cache, and for a first
 * fetch it also posts a VodAppEvent.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.event.VodAppEvent;
import com.quavinia.helperserver.model.VodAppData;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VodAppManager {
    private static volatile VodAppManager instance;
    //离线数据24小时过期可重新拉取
    private int expireMillis = 24 * 60 * 60 * 1000;
    /**
     * Entries are looked up by requestType both in getAppData and in the success callback before
     * anything is added.
     */
    private List<VodAppData> appDataList = new ArrayList<>();
    public static VodAppManager getInstance() {
        if (instance == null) {
            synchronized (VodAppManager.class) {
                if (instance == null) {
                    instance = new VodAppManager();
                }
            }
        }
        return instance;
    }

    private VodAppManager() {

    }

    /**
     * appData is the entry being refreshed, null on a first fetch, and only the 204 branch uses
     * it; version "-1" is what getAppData sends when nothing is cached.
     */
    private void requestAppData(VodAppData appData,String requestType, String version, boolean showLoading) {
        ApiServer.getInstance().vodAppRequest(requestType, version, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    if (data != null && data instanceof VodAppData) {
                        VodAppData vodVideoData = (VodAppData) data;
                        vodVideoData.setRequestType(requestType);
                        // Stamping the response with the current time restarts its expiry window
                        // in getAppData.
                        vodVideoData.setLastRequestTime(TimingHelper.getTime());
                        // Replaces the stored entry with the same request type; when no entry
                        // matches the new entry is simply added.
                        if(!appDataList.isEmpty()) {
                            boolean replaced = false;
                            //删除旧数据
                            for(int i = 0; i < appDataList.size(); i ++) {
                                VodAppData vodAppData = appDataList.get(i);
                                if(vodAppData != null && !TextUtils.isEmpty(vodAppData.getRequestType())) {
                                    if(requestType.equals(vodAppData.getRequestType())) {
                                        // Removing then appending moves the refreshed entry to the
                                        // end of the list; break stops after the first match.
                                        appDataList.remove(i);
                                        appDataList.add(vodVideoData);
                                        replaced = true;
                                        break;
                                    }
                                }
                            }
                            if(!replaced) {
                                appDataList.add(vodVideoData);
                            }
                        }
                        else {
                            appDataList.add(vodVideoData);
                        }
                        // Only the first-fetch calls pass true, and there getAppData returned
                        // null, so the caller has nothing yet.
                        if(showLoading) {
                            EventBus.getDefault().post(new VodAppEvent(requestType));
                        }
                        cacheAppData(requestType, vodVideoData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                // 204 is taken as no new content: the old entry gets the current time, so the next
                // expiry check waits a full window again, and it is re-saved with that time.
                if (ret == 204) {
                    try {
                        appData.setLastRequestTime(TimingHelper.getTime());
                        cacheAppData(requestType, appData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void cacheAppData(final String requestType, final VodAppData vodVideoData) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Example: requestType "movie" is stored under "applist_movie".
                Local.save("applist_" + requestType, vodVideoData);
            }
        });
    }
    private VodAppData loadCachedAppData(String requestType) {
        VodAppData vodAppData = (VodAppData) Local.get("applist_" + requestType);
        return vodAppData;
    }

    @Nullable
    public VodAppData getAppData(String requestType) {
        VodAppData vodVideoData = null;
        try {
            if (appDataList == null || appDataList.isEmpty()) {
                VodAppData videoData = loadCachedAppData(requestType);
                if (videoData == null) {
                    requestAppData(null, requestType, "-1", true);
                } else {
                    // Example: an entry stamped 25 hours ago gives a difference of 90,000,000 ms,
                    // over expireMillis, so a refresh starts with its version; the stale entry is
                    // still returned now.
                    if ((TimingHelper.getTime() - videoData.getLastRequestTime()) > expireMillis) {
                        requestAppData(videoData, requestType, videoData.getVersion(), false);
                    }
                    // Added even when a refresh was just started; the success callback later
                    // replaces it by request type.
                    appDataList.add(videoData);
                }
                vodVideoData = videoData;
                return vodVideoData;
            } else {
                // The first entry whose requestType matches is returned; entries with an empty
                // type are skipped.
                for (VodAppData data : appDataList) {
                    if (data != null && !TextUtils.isEmpty(data.getRequestType())) {
                        if(requestType.equals(data.getRequestType())) {
                            if ((TimingHelper.getTime() - data.getLastRequestTime()) > expireMillis) {
                                requestAppData(data, requestType, data.getVersion(), false);
                            }
                            vodVideoData = data;
                            return vodVideoData;
                        }
                    }
                }
                // Memory holds other types but not this one, so the same cache-then-network steps
                // as the empty-list branch run.
                VodAppData videoData = loadCachedAppData(requestType);
                if (videoData == null) {
                    requestAppData(null, requestType, "-1", true);
                } else {
                    if ((TimingHelper.getTime() - videoData.getLastRequestTime()) > expireMillis) {
                        requestAppData(videoData, requestType, videoData.getVersion(), false);
                    }
                    appDataList.add(videoData);
                }
                vodVideoData = videoData;
                return vodVideoData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try throws, and then returns null, since vodVideoData is assigned
        // just before each return inside the try.
        return vodVideoData;
    }
}
