/*
 * Defines the callbacks a search screen's presenter uses: history strings with sorted search
 * items, keyword suggestions with videos, video results, recommended videos, and an empty case
 * sent when a result search fails.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.model.HisBean;
import com.quavinia.helperserver.model.VideoInfo;

import java.util.List;

/**
 * <p> HistorySearchContract
 * <p> 搜索界面 - 契约接口
 */
public interface HistorySearchContract {

    interface HistorySearchListener {

        void onHistoryEmpty();

        void onHistoryVideosLoaded(List<VideoInfo> data);

        void onHistoryAndVideosLoaded(List<HisBean> history, List<VideoInfo> data);

        void onSearchVideosLoaded(List<VideoInfo> data);

        void onSearchHistoryLoaded(List<HisBean> history, List<HisBean> data);

    }

}
