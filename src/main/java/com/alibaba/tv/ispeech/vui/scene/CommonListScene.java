/*
 * Base for generic list scenes: the constructor copies the items of any SearchResult subtype into
 * items, isEmpty answers from that list, and the nested Creator builds it for a scene manager.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.fullsearch.SearchCommonItem;
import com.alibaba.tv.ispeech.model.nlu.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表场景基类
 */

public class CommonListScene extends PagingScene {

    /**
     * 通用资源项列表
     */
    protected List<SearchCommonItem> items;

    /**
     * 默认的构造方法
     */
    protected CommonListScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        // The list is created before the type check, so it is never null; other data, or a null
        // item list, leaves it empty.
        items = new ArrayList<SearchCommonItem>();

        if (data instanceof SearchResult && ((SearchResult) data).data != null) {
            items.addAll(((SearchResult<?>) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 通用搜索领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new CommonListScene(sceneManager, domain, isFar, data);
        }
    }
}
