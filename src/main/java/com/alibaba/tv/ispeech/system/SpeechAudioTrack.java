/*
 * Plays 16 kHz mono 16-bit PCM through a streaming Android AudioTrack whose buffer is the platform
 * minimum size. It uses STREAM_MUSIC unless another stream type is given. Audio is accepted only
 * between play() and stop() or cancel().
 */
package com.alibaba.tv.ispeech.system;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SpeechAudioTrack implements IAudioTrack {

    private AudioTrack audioTrack;

    public SpeechAudioTrack(){
        this(AudioManager.STREAM_MUSIC);
    }
    public SpeechAudioTrack(int streamType) {

        int bufferSize = AudioTrack.getMinBufferSize(16000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(streamType, 16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * 方法说明：播放声音
     */
    @Override
    public void play(){

        this.audioTrack.play();
    }


    /**
     * 方法说明：停止播放声音
     */
    @Override
    public void stop(){

		// stop() and cancel() both pause and then flush, discarding queued audio so the next
		// play() starts without it.
		this.audioTrack.pause();
		this.audioTrack.flush();
    }
    
    @Override
    public void cancel() {
        this.audioTrack.pause();
        this.audioTrack.flush();
    }

    /**
     * 方法说明：传入data进行播放
     * @return 写入的字节数，未在播放时为0
     */
    @Override
    public int writeData(byte[] sampls,int offset, int len){
        int ret = 0;
        // While not playing, data are dropped rather than queued and 0 is returned, so play() must
        // come before any write.
        if(this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
            ret = this.audioTrack.write(sampls, offset, len);
        }
        return ret;
    }

    @Override
    public void release() {
        this.audioTrack.release();
    }
}
