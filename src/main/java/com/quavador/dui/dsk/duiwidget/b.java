package com.quavador.dui.dsk.duiwidget;

/**
 * 处理总线上的 native:// 消息
 */
public interface b {
    void a(String command, String data);
}
