package com.alibaba.tv.ispeech.vui.scene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图类场景
 */

public interface IViewScene extends IScene {

    /**
     * 获取场景的视图对象
     *
     * @return 场景的视图对象
     */
    View getView();

    /**
     * 创建场景对应的界面
     *
     * @param inflater     界面扩充器
     * @param parentLayout 场景对应的父容器
     * @return 创建完成的界面
     */
    View onCreateView(LayoutInflater inflater, ViewGroup parentLayout);

    /**
     * 获取场景数据对象的显示文本
     *
     * @return 场景的显示文本
     */
    String getShowMessage();

    /**
     * 获取场景提示文本
     *
     * @return 场景数据对象的提示文本
     */
    String getTips();
}
