/*
 * Forwards scene operations to an ISceneManager that may be installed after construction,
 * answering false or null until one exists. Scene creators registered at any time are kept in
 * sceneMap and replayed into whichever manager initSceneContainer installs, so registration can
 * come before or after container setup. Installing a manager also hands it to ProtocolHandlers.
 */
package com.alibaba.tv.ispeech.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.handler.ProtocolHandlers;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.vui.scene.DefaultSceneManager;
import com.alibaba.tv.ispeech.vui.scene.IScene;
import com.alibaba.tv.ispeech.vui.scene.ISceneManager;
import com.alibaba.tv.ispeech.vui.scene.IUIContainer;
import com.alibaba.tv.ispeech.vui.scene.SceneCreator;

import java.util.HashMap;
import java.util.Map;

final class SceneManagerAdapter implements ISpeechSceneManager {
    private final AliSpeech aliSpeech;
    private final Context context;
    private final ProtocolHandlers protocolHandlers;
    /**
     * Keyed by tagId; registering the same tagId twice keeps only the later creator here and in
     * any manager it is replayed into.
     */
    private Map<String, SceneCreator> sceneMap = new HashMap<String, SceneCreator>();

    ISceneManager sceneManager;
    private IUIContainer uiContainer;
    private ViewGroup viewContainer;

    SceneManagerAdapter(final Context context, final AliSpeech aliSpeech, final ProtocolHandlers protocolHandlers) {
        this.context = context;
        this.aliSpeech = aliSpeech;
        this.protocolHandlers = protocolHandlers;
    }

    @Override
    public boolean close() {
        return sceneManager != null ? sceneManager.close() : false;
    }

    @Override
    public boolean close(boolean force) {
        return sceneManager != null ? sceneManager.close(force) : false;
    }

    @Override
    public AliSpeech getAliSpeech() {
        return aliSpeech;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IScene getCurrentScene() {
        return sceneManager != null ? sceneManager.getCurrentScene() : null;
    }

    @Override
    public boolean handleData(NluResult result, int index, boolean flag,
            INluResultListener.NluProcessResult processResult) {
        return sceneManager != null ? sceneManager.handleData(result, index, flag, processResult) : false;
    }

    @Override
    public void initSceneContainer(final ISceneManager sceneManager) {
        // Passing null clears the manager, so the delegating methods return their defaults, but
        // ProtocolHandlers keeps the manager it was given earlier.
        this.sceneManager = sceneManager;
        if (sceneManager != null) {
            for (final Map.Entry<String, SceneCreator> entry : sceneMap.entrySet()) {
                sceneManager.registerScene(entry.getKey(), entry.getValue());
            }
            protocolHandlers.setSceneManager(sceneManager);
        }
    }

    @Override
    public void initSceneContainer(final IUIContainer uiContainer, final ViewGroup viewContainer) {
        // Builds a DefaultSceneManager from the stored context and AliSpeech, replacing any
        // earlier manager, then replays all saved scenes into it.
        this.sceneManager = new DefaultSceneManager(context, aliSpeech, uiContainer, viewContainer);
        for (final Map.Entry<String, SceneCreator> entry : sceneMap.entrySet()) {
            sceneManager.registerScene(entry.getKey(), entry.getValue());
        }
        protocolHandlers.setSceneManager(sceneManager);
    }

    @Override
    public void registerScene(final String tagId, final SceneCreator sceneCreator) {
        // Registers on a live manager at once and also saves the creator, so a later
        // initSceneContainer call carries it over.
        if (sceneManager != null) {
            sceneManager.registerScene(tagId, sceneCreator);
        }
        sceneMap.put(tagId, sceneCreator);
    }

    @Override
    public boolean showSpoken(String spoken, final String prompt) {
        return sceneManager != null ? sceneManager.showSpoken(spoken, prompt) : false;
    }

    @Override
    public void switchScene(IScene scene) {
        if (sceneManager != null) {
            sceneManager.switchScene(scene);
        }
    }
}
