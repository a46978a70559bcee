/*
 * Carries one result of a video list load: a status code, the page number, the search key and the
 * VideoInfoList. All four are set in the constructor and afterwards only read through getters.
 */
package com.quavinia.helperserver.event;

import com.quavinia.helperserver.model.VideoInfoList;

public class VideoInfoListEvent {
    /**
     * The three status codes; the constructor accepts any int for status without comparing it to
     * these.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_LOAD_MORE_SUCC = 1;
    public static final int STATUS_LOAD_MORE_FAIL = 2;
    private int status;
    private int page;
    private String searchKey;
    private VideoInfoList infoList;

    public VideoInfoListEvent(int status, int page, String searchKey, VideoInfoList infoList) {
        this.status = status;
        this.page = page;
        this.searchKey = searchKey;
        this.infoList = infoList;
    }

    public VideoInfoList getInfoList() {
        return infoList;
    }

    public int getPage() {
        return page;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getStatus() {
        return status;
    }
}
