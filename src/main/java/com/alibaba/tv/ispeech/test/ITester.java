/*
 * Contract for file-driven testers: set the directory, interval and actions, start and stop the
 * loop, and expose the recorder that supplies test audio.
 */
package com.alibaba.tv.ispeech.test;

import com.alibaba.tv.ispeech.system.IAudioRecord;

/**
 * 语音测试
 * 模拟音频流读写
 *
 */
public interface ITester {
    String LOG_TAG = "SpeechTester";

    void setTestAction(ITestAction action);

    // 语音业务的测试流
    IAudioRecord getDebugRecord();

    boolean isRunning();

    void setDebugDir(String debugDir);

    void start();

    void stop();

    void setInterval(long interval);

    interface ITestAction {
        void onSpeechStart();

        void onSpeechEnd();
    }
}
