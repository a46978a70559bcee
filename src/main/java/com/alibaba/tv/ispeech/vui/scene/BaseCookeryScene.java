/*
 * Base for recipe scenes: it keeps the data only when it is a CookeryResult and reports itself
 * invalid otherwise, and its Creator builds it for a scene manager.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.nlu.CookeryResult;

/**
 * 菜谱领域场景基类
 */

public class BaseCookeryScene extends BaseScene {

    /**
     * 菜谱结果
     */
    protected CookeryResult cookeryResult;

    /**
     * 默认的构造方法
     */
    protected BaseCookeryScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        if (data instanceof CookeryResult) {
            cookeryResult = (CookeryResult) data;
        }
    }

    /**
     * A false here makes handleData return false without switching to this scene.
     */
    @Override
    public boolean isValid() {
        return cookeryResult != null;
    }

    /**
     * 菜谱领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseCookeryScene(sceneManager, domain, isFar, data);
        }
    }
}
