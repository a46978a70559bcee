/*
 * Routes NLU results to scenes and keeps one current scene. handleData picks a registered creator
 * by domain, with common search and common chat fallbacks, then either refreshes the current scene
 * or builds a new one and switches to it. switchScene stops the old scene, falls back to the idle
 * scene on null, notifies the hook and the listener, then starts the new one. close returns to the
 * idle scene, and all UI closing goes through the container.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.CommonChatResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.model.nlu.SearchResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 场景管理基类
 */

public abstract class BaseSceneManager implements ISceneManager {

    /**
     * 程序上下文引用
     */
    protected final Context context;
    /**
     * 语音助手库对象引用
     */
    protected final AliSpeech aliSpeech;
    /**
     * 场景变化监听器
     */
    private SceneChangeListener listener;
    /**
     * 当前界面场景
     */
    protected IScene currentScene = null;
    /**
     * 界面场景映射表
     */
    protected Map<String, SceneCreator> sceneMap = new HashMap<String, SceneCreator>();
    /**
     * 全局联合搜索界面容器
     */
    protected final IUIContainer uiContainer;

    /**
     * 默认的构造方法
     *
     * @param context     上下文对象
     * @param aliSpeech   语音助手库对象
     * @param uiContainer 联合搜索界面容器
     */
    public BaseSceneManager(Context context, AliSpeech aliSpeech, IUIContainer uiContainer) {
        this.context = context;
        this.aliSpeech = aliSpeech;
        this.uiContainer = uiContainer;
    }

    @Override
    public boolean showSpoken(String message, String spoken) {
        // Without a UI container nothing is shown and false is returned.
        return uiContainer != null ? uiContainer.showSpoken(message, spoken) : false;
    }

    @Override
    public boolean handleData(
            NluResult data, int sessionId, boolean isFar, INluResultListener.NluProcessResult result) {
        boolean handled = false;
        // Data with an empty domain is never handled and returns false.
        if (!TextUtils.isEmpty(data.domain)) {
            String sign = data.domain;
            SceneCreator builder = sceneMap.get(data.domain);
            // Fallbacks apply only when the domain has no creator, search first and then chat. The
            // signature then names the fallback, while the scene is still built with the data's
            // own domain.
            if (builder == null && data instanceof SearchResult) {
                builder = sceneMap.get(COMMON_SEARCH_SCENE);
                sign = COMMON_SEARCH_SCENE;
            }
            if (builder == null && data instanceof CommonChatResult) {
                builder = sceneMap.get(COMMON_CHAT_SCENE);
                sign = COMMON_CHAT_SCENE;
            }
            if (builder != null) {
                // Refresh is offered only to a current scene with the same signature; if it
                // returns false, a new scene is built. For example, two results routed to the
                // search fallback in a row give the second one to the current scene's refresh
                // first.
                if (currentScene != null && sign.equals(currentScene.getSignature()) &&
                        currentScene.refresh(data)) {
                    handled = currentScene.isHandled();
                } else {
                    IScene scene = builder.create(this, data.domain, isFar, data);
                    // A null or invalid scene is dropped and false is returned, leaving the
                    // current scene untouched.
                    if (scene == null || !scene.isValid()) {
                        return false;
                    }
                    scene.setProcessResult(result);
                    scene.setSignature(sign);
                    scene.setSessionId(sessionId);
                    // An intercepting scene handles the data itself and is never made current.
                    if (!scene.processIntercept()) {
                        switchScene(scene);
                    }
                    handled = scene.isHandled();
                }
            }
        }
        return handled;
    }

    @Override
    public void switchScene(IScene scene) {
        // The old scene is stopped before any replacement is created or started, so the two never
        // run together.
        if (currentScene != null) {
            currentScene.onStop();
        }
        // Null means go idle: the idle scene is built if one is registered; otherwise currentScene
        // ends up null.
        if (scene == null) {
            SceneCreator builder = sceneMap.get(DEFAULT_IDLE_SCENE);
            if (builder != null) {
                scene = builder.create(this, DEFAULT_IDLE_SCENE, false, null);
                if (scene != null) {
                    scene.setSignature(DEFAULT_IDLE_SCENE);
                }
            }
        }

        if (scene != null) {
            // This overwrites the session id set in handleData with the speech object's current
            // one.
            scene.setSessionId(aliSpeech.getSessionId());
        }

        // The hook and the listener run before currentScene is reassigned, so both receive the old
        // and new scenes; onStart runs last.
        onSceneChanged(currentScene, scene);
        if (listener != null) {
            listener.onSceneChanged(currentScene, scene);
        }
        currentScene = scene;

        if (currentScene != null) {
            currentScene.onStart();
        }
    }

    /**
     * 界面场景切换时的回调方法
     *
     * @param oldScene 旧的界面场景对象
     * @param newScene 新的界面场景对象
     */
    protected void onSceneChanged(IScene oldScene, IScene newScene) {
    }

    @Override
    public boolean close() {
        return close(false);
    }

    @Override
    public boolean close(boolean internal) {
        // An internal close must also close the UI container; if the container cannot close,
        // nothing changes and false is returned.
        if (internal) {
            if (uiContainer != null && uiContainer.supportClose()) {
                uiContainer.close();
            } else {
                return false;
            }
        }
        // Switches to idle unless the idle scene is already current, recognised by its domain.
        // With no current scene it switches only if an idle creator exists, so closing an idle
        // manager does nothing and returns true.
        if ((currentScene == null && sceneMap.containsKey(DEFAULT_IDLE_SCENE)) ||
                (currentScene != null && !DEFAULT_IDLE_SCENE.equals(currentScene.getDomain()))) {
            this.switchScene(null);
        }
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AliSpeech getAliSpeech() {
        return aliSpeech;
    }

    @Override
    public IScene getCurrentScene() {
        return currentScene;
    }

    @Override
    public void registerScene(String domain, SceneCreator creator) {
        // A later registration for the same domain replaces the earlier creator.
        sceneMap.put(domain, creator);
    }

    /**
     * 注册场景变化监听器
     * @param listener 场景变化监听器
     */
    public void setSceneChangeListener(SceneChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 场景变化监听器
     */
    public interface SceneChangeListener {

        /**
         * 场景变化回调
         *
         * @param oldScene 旧的界面场景对象
         * @param newScene 新的界面场景对象
         */
        void onSceneChanged(IScene oldScene, IScene newScene);
    }
}
