package com.alibaba.idst.nui;

/**
 * NativeNui引擎回调，在引擎线程上调用
 */
public interface INativeNuiCallback {

    /**
     * 引擎事件
     *
     * @param event      事件
     * @param dialogId   事件所属对话ID
     * @param arg1       结果序号
     * @param arg2       错误码
     * @param kwsResult  唤醒结果
     * @param asrResult  识别或对话结果
     */
    void onNuiEventCallback(Constants.NuiEvent event, int dialogId, int arg1, int arg2,
                            KwsResult kwsResult, AsrResult asrResult);

    /**
     * 引擎要录音数据
     *
     * @return 实际填入buffer的字节数
     */
    int onNuiNeedAudioData(byte[] buffer, int len, int dialogId);

    /**
     * 引擎要求打开、暂停或关闭录音
     */
    void onNuiAudioStateChanged(Constants.AudioState state, int dialogId);

    void onNuiOtaEventCallback(Constants.OtaEvent event, int arg, String info);

    String onNuiOtaGetVersionCallback(int arg, String info);

    boolean onNuiOtaUpgraderCallback(int arg, String info);

    /**
     * 引擎要更新用户数据
     *
     * @return 新的用户数据JSON，null表示不更新
     */
    String onNuiRequestUpdateCallback();

    /**
     * 合成的音频数据
     */
    void onNuiTtsDataCallback(byte[] data);

    void onNuiTtsEventCallback(Constants.NuiTtsEvent event);

    /**
     * 合成音量
     */
    void onNuiTtsVolCallback(int volume);

    void onNuiVprEventCallback(Constants.VprEvent event);
}
