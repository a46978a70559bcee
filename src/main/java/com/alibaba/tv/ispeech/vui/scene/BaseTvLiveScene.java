/*
 * Base for live TV scenes: it keeps the data only when it is a TvLiveResult and reports itself
 * invalid otherwise, and its Creator builds it for a scene manager.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.nlu.TvLiveResult;

/**
 * 电视直播领域场景基类
 */

public class BaseTvLiveScene extends BaseScene {

    /**
     * 电视直播结果
     */
    protected TvLiveResult tvLiveResult;

    /**
     * 默认的构造方法
     */
    protected BaseTvLiveScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        if (data instanceof TvLiveResult) {
            tvLiveResult = (TvLiveResult) data;
        }
    }

    /**
     * A false here makes handleData return false without switching to this scene.
     */
    @Override
    public boolean isValid() {
        return tvLiveResult != null;
    }

    /**
     * 电视直播领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseTvLiveScene(sceneManager, domain, isFar, data);
        }
    }
}
