/*
 * Base for app search scenes: the constructor copies the items of an AppSearchResult into
 * appItems, isEmpty answers from that list, and the nested Creator is the factory a scene manager
 * registers to build it.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.fullsearch.SearchAppItem;
import com.alibaba.tv.ispeech.model.nlu.AppSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用领域场景基类
 */

public class BaseAppScene extends PagingScene {

    /**
     * 应用资源项列表
     */
    protected List<SearchAppItem> appItems;

    /**
     * 默认的构造方法
     */
    protected BaseAppScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        // The list is created before the type check, so it is never null; other data, or a null
        // item list, leaves it empty.
        appItems = new ArrayList<SearchAppItem>();
        if (data instanceof AppSearchResult && ((AppSearchResult) data).data != null) {
            appItems.addAll(((AppSearchResult) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return appItems.isEmpty();
    }

    /**
     * 应用领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseAppScene(sceneManager, domain, isFar, data);
        }
    }
}
