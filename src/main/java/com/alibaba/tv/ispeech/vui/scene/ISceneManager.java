package com.alibaba.tv.ispeech.vui.scene;

import android.content.Context;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

/**
 * 场景管理类接口定义
 */

public interface ISceneManager {

    /**
     * 内置缺省的场景标识
     */
    String DEFAULT_IDLE_SCENE = "INTERNAL_DEFAULT_IDLE_SCENE";

    /**
     * 内置的通用搜索场景标识
     */
    String COMMON_SEARCH_SCENE = "COMMON_SEARCH_SCENE_DOMAIN";

    /**
     * 内置的通用闲聊场景标识
     */
    String COMMON_CHAT_SCENE = "COMMON_CHAT_SCENE_DOMAIN";

    /**
     * 播报文本
     *
     * @param message 文本信息
     * @param spoken  播报信息
     */
    boolean showSpoken(String message, String spoken);

    /**
     * 统一处理数据
     *
     * @param data      NLU结果
     * @param sessionId 当前会话ID
     * @param isFar     是否远场
     * @param result    NLU结果回调
     * @return 数据是否已经经过处理
     */
    boolean handleData(NluResult data, int sessionId, boolean isFar, INluResultListener.NluProcessResult result);

    /**
     * 显示指定的场景
     *
     * @param scene 界面场景
     */
    void switchScene(IScene scene);

    /**
     * 关闭界面组件
     *
     * @return 是否关闭成功
     */
    boolean close();

    /**
     * 关闭界面组件
     *
     * @param internal 是否为场景内部调用关闭
     * @return 是否关闭成功
     */
    boolean close(boolean internal);

    /**
     * 获取语音助手库对象
     *
     * @return 语音助手库对象
     */
    AliSpeech getAliSpeech();

    /**
     * 获取上下文引用
     *
     * @return 上下文对象
     */
    Context getContext();

    /**
     * 获取当前界面场景
     *
     * @return 界面场景类对象
     */
    IScene getCurrentScene();

    /**
     * 注册界面场景创建者
     *
     * @param domain  域标识
     * @param creator 场景构建者
     */
    void registerScene(String domain, SceneCreator creator);
}
