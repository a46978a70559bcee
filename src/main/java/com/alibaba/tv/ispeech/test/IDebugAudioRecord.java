/*
 * Adds to the recorder contract a file to play next and a listener that hears when a stream
 * starts, ends, fails or runs out of data.
 */
package com.alibaba.tv.ispeech.test;

import com.alibaba.tv.ispeech.system.IAudioRecord;

/**
 * 测试录音输入
 *
 */
public interface IDebugAudioRecord extends IAudioRecord {

    /**
     * 播放下个测试音频
     *
     * @param filename
     */
    void setDebugFile(String filename);

    /**
     * 设置流监听
     *
     * @param l 流监听
     */
    void setStreamListener(IStreamListener l);

    interface IStreamListener {
        // 流播放结束，业务复位session
        void onBufferEnd();

        // 测试流发生错误，继续播放下个流
        void onError();

        void onStart();

        void onEnd();
    }

}
