/*
 * Lists the wakeup-word operations: add or remove main words, update minor words, and change
 * command and shortcut sets.
 */
package com.quavador.dui.dds.agent.wakeup.word;

/**
 * 唤醒词类型
 */
public enum WakeupType {

    // 主唤醒词与副唤醒词
    ADD_MAIN,
    REMOVE_MAIN,
    UPDATE_MINOR,

    // 用户唤醒词命令
    ADD_COMMAND,
    REMOVE_COMMAND,
    UPDATE_COMMAND,
    CLEAR_COMMAND,

    // 快捷指令
    ADD_SHORTCUT,
    REMOVE_SHORTCUT,
    UPDATE_SHORTCUT,
    CLEAR_SHORTCUT
}
