/*
 * Backs a search screen with two local sources from VideoSearchManager and two remote searches
 * through ApiServer's videoSearchByKey. loadHistory and loadVideoHistory read local data and call
 * the listener before returning. searchKeyword and searchVideoResults pass the literal "1" or "2"
 * as the second argument and report through the ResultCallback. Strings and search items are
 * wrapped into HisItem beans wherever the listener expects HisBean lists. The listener from the
 * constructor is called without a null check, so it has to be non-null.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.manager.VideoSearchManager;
import com.quavinia.helperserver.model.HisBean;
import com.quavinia.helperserver.model.HisItem;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoSearchItem;
import com.quavinia.helperserver.model.VideoSearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p> HistorySearchPresenter
 * <p> 搜索界面 - 业务处理
 */
public class HistorySearchPresenter {

    private HistorySearchContract.HistorySearchListener callback;
    public HistorySearchPresenter(HistorySearchContract.HistorySearchListener callback){
        this.callback = callback;
    }

    public void loadHistory() {
        List<String> videoHistory = VideoSearchManager.getInstance().getSearchHistory();
        List<HisBean> hisBeans = new ArrayList<>();
        // A null history list yields an empty hisBeans list rather than an error.
        if (videoHistory != null) {
            for (String item : videoHistory) {
                hisBeans.add(new HisItem(item));
            }
        }

        List<VideoSearchItem> list = VideoSearchManager.getInstance().getSearchItems();
        // Collections.sort reorders the returned list itself, ascending by getSort; for example
        // sort values 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(list, new Comparator<VideoSearchItem>() {
            @Override
            public int compare(VideoSearchItem o1, VideoSearchItem o2) {
                return o1.getSort() - o2.getSort();
            }
        });
        List<HisBean> rList = new ArrayList<>();
        for (VideoSearchItem item : list) {
            rList.add(new HisItem(item));
        }
        // Both lists go out in one callback: plain history strings first, sorted search items
        // second.
        callback.onSearchHistoryLoaded(hisBeans, rList);
    }

    public void searchKeyword(String keyword) {
        ApiServer.getInstance().videoSearchByKey(keyword , "1", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Null or non-VideoSearchList data ends the call with no callback.
                if (data == null || !(data instanceof VideoSearchList)) {
                    return;
                }
                VideoSearchList list = (VideoSearchList) data;
                List<HisBean> hlist = new ArrayList<>();
                // A missing or empty getrList still leads to a callback, just with an empty
                // suggestion list.
                if (list.getrList() != null && !list.getrList().isEmpty()) {
                    for (String title : list.getrList()) {
                        hlist.add(new HisItem(title));
                    }
                }
                // The suggestion titles become HisItem beans and are paired with the video list
                // from the same response.
                callback.onHistoryAndVideosLoaded(hlist, list.getList());
            }

            // A failed keyword search makes no listener call.
            @Override
            public void onFail(int code, String msg) {

            }
        });

    }

    public void loadVideoHistory() {
        List<VideoInfo> list = VideoSearchManager.getInstance().getRecommendVideos();
        // Null or empty recommendations are replaced by a new empty list, so the listener always
        // gets a non-null list.
        if (list == null || list.isEmpty()) {
            callback.onHistoryVideosLoaded(new ArrayList<VideoInfo>());
        } else {
            callback.onHistoryVideosLoaded(list);
        }
    }

    public void searchVideoResults(String key) {
        ApiServer.getInstance().videoSearchByKey(key, "2", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Any exception, including one thrown by the listener, is caught and printed here
                // instead of leaving the callback.
                try {
                    if (data == null || !(data instanceof VideoSearchList)) {
                        return;
                    }
                    VideoSearchList videoList = (VideoSearchList) data;
                    callback.onSearchVideosLoaded(videoList.getList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure is reported as onHistoryEmpty, whereas a success with unusable data gets
                // no callback.
                try {
                    callback.onHistoryEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

}
