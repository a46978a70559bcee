/*
 * Default implementation of a view scene that the domain scenes extend: it holds the manager,
 * speech object, context, domain and result data, and answers each IScene and IViewScene call with
 * a neutral default. The manager sets signature, session id and process result after construction.
 * Command results are unpacked and passed to a protected processCommand overload that subclasses
 * override, while close and showSpoken forward to the manager.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.controller.AliSpeechException;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONObject;

/**
 * 场景基类
 */

public abstract class BaseScene implements IViewScene {

    /**
     * 场景管理对象引用
     */
    protected final ISceneManager sceneManager;
    /**
     * 语音助手库对象引用
     */
    protected final AliSpeech aliSpeech;
    /**
     * 上下文对象引用
     */
    protected final Context context;
    /**
     * 场景绑定的域标识
     */
    protected final String domain;
    /**
     * 场景视图对象
     */
    protected View view;
    /**
     * 相关数据
     */
    protected Object data;
    /**
     * 场景处理结果
     */
    protected INluResultListener.NluProcessResult processResult;
    /**
     * 场景标识
     */
    protected String signature;
    /**
     * 会话ID
     */
    protected int sessionId;
    /**
     * 是否远场
     */
    protected final boolean isFar;

    /**
     * 默认的构造方法
     *
     * @param sceneManager 场景管理类对象
     * @param domain       场景绑定的领域标识
     * @param isFar        是否远场
     * @param data         相关数据
     */
    protected BaseScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        // The speech object and context are read from the manager once, so sceneManager has to be
        // non-null and already hold both.
        this.sceneManager = sceneManager;
        this.aliSpeech = sceneManager.getAliSpeech();
        this.context = sceneManager.getContext();
        this.domain = domain;
        this.isFar = isFar;
        this.data = data;
    }

    /**
     * 关闭场景
     *
     * @param forceClose 是否需要强制关闭
     * @return 是否关闭成功
     */
    protected boolean close(boolean forceClose) {
        // Without force, only the manager's current scene may close; the manager is asked for an
        // internal close, which fails when the UI container cannot close. For example, a scene
        // that has already been replaced returns false and the UI stays open.
        if (forceClose || sceneManager.getCurrentScene() == this) {
            return sceneManager.close(true);
        }
        return false;
    }

    @Override
    public final void setProcessResult(INluResultListener.NluProcessResult result) {
        this.processResult = result;
    }

    @Override
    public boolean isHandled() {
        // True by default, so handleData reports the data as handled whenever a matching scene is
        // refreshed or created.
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean processCommand(CommandResult data) {
        // Unpacks the domain, command and parameters from the nested data object; subclasses
        // override the three-argument method, which returns false here.
        return processCommand(data.data.commandDomain, data.data.command, data.data.commandParams);
    }

    @Override
    public boolean processIntercept() {
        // False lets handleData switch to the newly built scene.
        return false;
    }

    @Override
    public boolean refresh(Object data) {
        // False makes the manager build a fresh scene even when the signature matches the current
        // scene.
        return false;
    }

    @Override
    public boolean handleError(AliSpeechException exception) {
        return false;
    }

    @Override
    public void onAsrResult(String asrResult, boolean isEnd) {
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setSignature(String sign) {
        this.signature = sign;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public void setSessionId(int id) {
        this.sessionId = id;
    }

    @Override
    public int getSessionId() {
        return sessionId;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public String getShowMessage() {
        // Text and tips come only from NluResult data; any other data, or null, yields null.
        return data instanceof NluResult ? ((NluResult) data).message : null;
    }

    @Override
    public String getTips() {
        return data instanceof NluResult ? ((NluResult) data).tips : null;
    }

    /**
     * 业务域下命令词处理方法
     *
     * @param commandDomain 命令词业务域
     * @param command       命令词
     * @param commandParams 命令词参数
     * @return 是否已经处理了命令词
     */
    protected boolean processCommand(String commandDomain, String command, JSONObject commandParams) {
        return false;
    }

    /**
     * 进入场景管理对象显示话术方法
     *
     * @param message 显示文本
     * @param spoken  播报文本
     * @return 是否显示成功
     */
    protected boolean showSpoken(String message, String spoken) {
        return sceneManager.showSpoken(message, spoken);
    }

}
