package com.quavinia.helperserver.input;

import com.quavinia.helperserver.inject.InjectorProvider;

/**
 * 语音指令（返回、主页、音量等）转为遥控器按键，经 InjectorProvider 注入
 */
public class RemoteKeyInjector {

    private static volatile RemoteKeyInjector instance;

    public static RemoteKeyInjector getInstance() {
        if (instance == null) {
            synchronized (RemoteKeyInjector.class) {
                if (instance == null) {
                    instance = new RemoteKeyInjector();
                }
            }
        }
        return instance;
    }

    public void sendKey(int keyCode) {
        InjectorProvider.getInstance().injectKey(keyCode);
    }
}
