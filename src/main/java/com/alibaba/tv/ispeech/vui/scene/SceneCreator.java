package com.alibaba.tv.ispeech.vui.scene;

/**
 * 界面场景创建者，按领域注册到场景管理类
 */
public interface SceneCreator {

    /**
     * 创建界面场景
     *
     * @param sceneManager 场景管理类对象
     * @param domain       场景绑定的领域标识
     * @param isFar        是否远场
     * @param data         相关数据
     * @return 界面场景，无法创建时返回null
     */
    IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data);
}
