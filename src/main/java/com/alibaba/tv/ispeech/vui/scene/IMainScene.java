/*
 * Main scene that acts as both a view scene and the UI container, and exposes its layout.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.view.ViewGroup;

public interface IMainScene extends IViewScene, IUIContainer {

    /**
     * 获取主场景布局
     */
    ViewGroup getSceneLayout();
}
