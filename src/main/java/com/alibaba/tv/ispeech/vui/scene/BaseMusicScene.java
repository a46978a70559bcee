/*
 * Base for music search scenes: the constructor copies the items of a MusicSearchResult into
 * musicItems, isEmpty answers from that list, and the nested Creator is the factory a scene
 * manager registers to build it.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.fullsearch.SearchMusicItem;
import com.alibaba.tv.ispeech.model.nlu.MusicSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐领域场景基类
 */

public class BaseMusicScene extends PagingScene {

    /**
     * 音乐资源项列表
     */
    protected List<SearchMusicItem> musicItems;

    /**
     * 默认的构造方法
     */
    protected BaseMusicScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        // The list is created before the type check, so it is never null; other data, or a null
        // item list, leaves it empty.
        musicItems = new ArrayList<SearchMusicItem>();
        if (data instanceof MusicSearchResult && ((MusicSearchResult) data).data != null) {
            musicItems.addAll(((MusicSearchResult) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return musicItems.isEmpty();
    }

    /**
     * 音乐领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseMusicScene(sceneManager, domain, isFar, data);
        }
    }
}
