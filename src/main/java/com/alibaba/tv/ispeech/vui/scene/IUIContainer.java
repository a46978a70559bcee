package com.alibaba.tv.ispeech.vui.scene;

/**
 * 全局联合搜索界面容器
 */

public interface IUIContainer {

    /**
     * 是否支持关闭
     */
    boolean supportClose();

    /**
     * 显示文本及播报信息
     *
     * @param message 显示文本
     * @param spoken  播报文本
     * @return 是否成功显示
     */
    boolean showSpoken(String message, String spoken);

    /**
     * 关闭界面
     */
    void close();
}
