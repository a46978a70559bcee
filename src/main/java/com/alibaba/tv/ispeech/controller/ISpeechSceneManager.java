/*
 * Scene manager that also sets up its scene container, either from a UI container and view group
 * or from another ISceneManager.
 */
package com.alibaba.tv.ispeech.controller;

import android.view.ViewGroup;

import com.alibaba.tv.ispeech.vui.scene.ISceneManager;
import com.alibaba.tv.ispeech.vui.scene.IUIContainer;

public interface ISpeechSceneManager extends ISceneManager {

    void initSceneContainer(IUIContainer container, ViewGroup vg);

    void initSceneContainer(ISceneManager sceneManager);
}
