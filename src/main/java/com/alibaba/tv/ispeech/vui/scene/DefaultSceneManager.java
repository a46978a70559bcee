/*
 * Scene manager that shows each scene's view in one container: onSceneChanged removes the old
 * scene's view and adds the view the new scene creates, and the constructor registers the chat
 * scene creator.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.tv.ispeech.controller.AliSpeech;

/**
 * 默认场景管理实现类
 */

public class DefaultSceneManager extends BaseSceneManager {

    /**
     * 界面扩充器引用
     */
    protected final LayoutInflater inflater;

    /**
     * 场景内容容器引用
     */
    protected final ViewGroup container;

    /**
     * 默认的构造方法
     *
     * @param context     程序上下文引用
     * @param aliSpeech   语音助手库对象
     * @param uiContainer 联合搜索界面容器
     * @param container   场景内容容器
     */
    public DefaultSceneManager(
            Context context, AliSpeech aliSpeech, IUIContainer uiContainer, ViewGroup container) {
        super(context, aliSpeech, uiContainer);

        this.inflater = LayoutInflater.from(context);
        this.container = container;

        // Registering COMMON_CHAT_SCENE again later replaces this default creator.
        registerScene(COMMON_CHAT_SCENE, new BaseChatScene.Creator());
    }

    @Override
    protected void onSceneChanged(IScene oldScene, IScene newScene) {
        super.onSceneChanged(oldScene, newScene);
        if (oldScene != null) {
            // Both scenes are cast to IViewScene, so every scene switched in here has to implement
            // it.
            View view = ((IViewScene) oldScene).getView();
            if (view != null) {
                container.removeView(view);
            }
        }
        if (newScene != null) {
            View view = ((IViewScene) newScene).onCreateView(inflater, container);
            // A null view adds nothing, and a view that already has a parent is skipped, because
            // Android's addView rejects a child that has a parent.
            if (view != null && view.getParent() == null) {
                container.addView(view);
            }
        }
    }
}
