/*
 * Wraps an IAudioTrack and tracks whether it is playing, so data written after stop or cancel, or
 * before play, is dropped. All other calls go straight to the wrapped track.
 */
package com.alibaba.tv.ispeech.speech;

import com.alibaba.tv.ispeech.system.IAudioTrack;

public class AudioTrackWrapper implements IAudioTrack {
    final IAudioTrack audioTrack;
    /**
     * Starts false, so writeData returns 0 until play has been called.
     */
    private boolean isPlaying = false;

    public AudioTrackWrapper(IAudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    @Override
    public void cancel() {
        this.audioTrack.cancel();
        this.isPlaying = false;
    }

    @Override
    public void play() {
        this.isPlaying = true;
        this.audioTrack.play();
    }

    @Override
    public void release() {
        this.audioTrack.release();
    }

    @Override
    public void stop() {
        this.audioTrack.stop();
        this.isPlaying = false;
    }

    @Override
    public int writeData(byte[] byteBuffer, int offsetInBytes, int sizeInBytes) {
        // While not playing, returns 0 without touching the wrapped track, as if nothing was
        // written.
        return (this.isPlaying) ? this.audioTrack.writeData(byteBuffer, offsetInBytes, sizeInBytes) : 0;
    }
}
