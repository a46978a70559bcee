/*
 * Contract for a PCM output sink: start, stop or cancel playback, write byte ranges, release
 * resources.
 */
package com.alibaba.tv.ispeech.system;

public interface IAudioTrack {


    public void play();


    public void stop();

    public void cancel();


    /**
     *
     * @return 写入的字节数
     */
    public int writeData(byte[] sampls,int offset, int len);


    /**
     * 回收资源
     */
    public void release();


}
