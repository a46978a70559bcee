package com.quavinia.helperserver.manager;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 进程级配置，应用启动时最先执行。
 * 事件总线：多数事件（UKeyEvent、VideoClazzLoadEvent、AppInstallEvent 等）发出时对应页面常常未打开，
 * 不记录"无订阅者"日志也不再发 NoSubscriberEvent。必须在第一次使用 EventBus.getDefault() 之前执行。
 */
public class ConfigManager {

    private static volatile ConfigManager instance;

    private boolean initialized = false;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (Exception e) {
            // 默认 EventBus 已被创建时保持原配置
            Log.w("ConfigManager", "EventBus already created: " + e);
        }
    }
}
