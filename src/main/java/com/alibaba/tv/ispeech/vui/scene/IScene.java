package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.controller.AliSpeechException;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;

/**
 * 场景类接口定义
 */

public interface IScene {

    /**
     * 场景启动时的回调方法
     */
    void onStart();

    /**
     * 场景结束时的回调方法
     */
    void onStop();

    /**
     * 判断当前场景数据有效性
     *
     * @return 是否有效
     */
    boolean isValid();

    /**
     * 当前场景是否已经处理完数据
     *
     * @return 是否已经处理完数据
     */
    boolean isHandled();

    /**
     * 处理命令词指令方法
     *
     * @param result 自然语义理解返回的指令结果
     * @return 是否处理了指令
     */
    boolean processCommand(CommandResult result);

    /**
     * 是否拦截当前数据直接处理对应拦截的话术，拦截后不进入场景处理
     *
     * @return 是否拦截处理成功
     */
    boolean processIntercept();

    /**
     * 刷新场景数据方法
     *
     * @param data 自然语义理解返回的结果数据
     * @return 是否刷新成功
     */
    boolean refresh(Object data);

    /**
     * 异常处理方法
     *
     * @param exception 语音助手库内部抛出的异常对象
     * @return 是否已经处理异常
     * @see com.alibaba.tv.ispeech.controller.AliSpeechException
     */
    boolean handleError(AliSpeechException exception);

    /**
     * 听写结果处理方法
     *
     * @param asr   听写结果
     * @param isEnd 是否一句话结束
     */
    void onAsrResult(String asr, boolean isEnd);

    /**
     * 获取场景绑定的领域标识
     *
     * @return 场景绑定的领域标识
     */
    String getDomain();

    /**
     * 设置当前场景的标识
     */
    void setSignature(String signature);

    /**
     * 获取当前场景的标识
     *
     * @return 当前场景的标识
     */
    String getSignature();

    /**
     * 设置当前场景的会话ID
     */
    void setSessionId(int sessionId);

    /**
     * 获取当前场景的会话ID
     *
     * @return 当前场景的会话ID
     */
    int getSessionId();

    /**
     * 设置场景处理完成后的回调
     *
     * @param result 场景处理结果回调
     */
    void setProcessResult(INluResultListener.NluProcessResult result);
}
