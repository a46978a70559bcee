/*
 * Base for video search scenes: the constructor copies the items of a VideoSearchResult into
 * videoItems, isEmpty answers from that list, and the nested Creator is the factory a scene
 * manager registers to build it.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.fullsearch.SearchVideoItem;
import com.alibaba.tv.ispeech.model.nlu.VideoSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频领域场景基类
 */

public class BaseVideoScene extends PagingScene {

    /**
     * 媒资资源项列表
     */
    protected List<SearchVideoItem> videoItems;

    /**
     * 默认的构造方法
     */
    protected BaseVideoScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        // The list is created before the type check, so it is never null; other data, or a null
        // item list, leaves it empty.
        videoItems = new ArrayList<SearchVideoItem>();
        if (data instanceof VideoSearchResult && ((VideoSearchResult) data).data != null) {
            videoItems.addAll(((VideoSearchResult) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return videoItems.isEmpty();
    }

    /**
     * 视频领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseVideoScene(sceneManager, domain, isFar, data);
        }
    }
}
