package com.quavador.dui.dsk.duiwidget;

/**
 * 处理总线上的 command:// 消息
 */
public interface a_2 {
    void a(String command, String data);
}
