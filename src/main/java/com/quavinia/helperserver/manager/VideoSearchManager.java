/*
 * Keeps video search state: a newest-first keyword history capped at five entries, and the latest
 * recommendation list. The constructor restores both from Local, and each change is written back
 * on AppLike's cache pool. Setting a recommendation list also posts a VideoSearchRecommendEvent on
 * the default EventBus. The getters fall back to empty lists or version "1" while no list is
 * stored.
 */
package com.quavinia.helperserver.manager;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.event.VideoSearchRecommendEvent;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoRecommendList;
import com.quavinia.helperserver.model.VideoSearchItem;
import com.quavinia.helperserver.util.Local;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频搜索 管理器
 */
public class VideoSearchManager {
    private static volatile VideoSearchManager instance;
    private List<String> searchHistory = new ArrayList<>();
    private VideoRecommendList recommendList;

    private VideoSearchManager() {
        loadSearchHistory();
        loadRecommendList();
    }

    public static VideoSearchManager getInstance() {
        if (instance == null) {
            synchronized (VideoSearchManager.class) {
                if (instance == null) {
                    instance = new VideoSearchManager();
                }
            }
        }
        return instance;
    }

    private void loadSearchHistory() {
        // A stored object that isn't a List makes this cast throw, and nothing here catches it.
        List<String> cacheHistoryList = (List<String>) Local.get("cache_video_search_his");
        if (cacheHistoryList != null) {
            searchHistory.addAll(cacheHistoryList);
        }
    }

    /**
     * 保存推荐列表
     */
    private void saveRecommendList() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("video_search_recommend", recommendList);
            }
        });
    }

    private void loadRecommendList() {
        recommendList = (VideoRecommendList) Local.get("video_search_recommend");
    }

    public void setRecommendList(VideoRecommendList recommendList) {
        this.recommendList = recommendList;
        saveRecommendList();
        // Posted right after the save is queued, so listeners can read the new list from memory
        // before the disk write finishes.
        EventBus.getDefault().post(new VideoSearchRecommendEvent());
    }

    public void addSearchHistory(String keyword) {
        try {
            // Example: history [a, b, c, d, e] plus "c" becomes [c, a, b, d, e]; plus a new "f" it
            // becomes [f, a, b, c, d, e] and is then trimmed to [f, a, b, c, d].
            if (searchHistory != null && searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }
            if (searchHistory != null) {
                searchHistory.add(0, keyword);
                if (searchHistory.size() > 5) {
                    searchHistory.subList(5, searchHistory.size()).clear();
                }
                saveSearchHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersion(){
        return recommendList == null? "1":recommendList.getVersion();
    }

    public List<String> getSearchHistory() {
        // Returns the live list, so changes a caller makes alter the history without saving it.
        return searchHistory;
    }

    public List<VideoSearchItem> getSearchItems() {
        return recommendList == null? new ArrayList<>():recommendList.getList();
    }

    public List<VideoInfo> getRecommendVideos() {
        return recommendList == null? new ArrayList<>():recommendList.getReList();
    }

    public void saveSearchHistory() {
        // Copied before queuing so the background write sees a fixed list even if addSearchHistory
        // changes the history meanwhile.
        final List<String> snapshot = new ArrayList<>(searchHistory);
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("cache_video_search_his", snapshot);
            }
        });
    }
}
