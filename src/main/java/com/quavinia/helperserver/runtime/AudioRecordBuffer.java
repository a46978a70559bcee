package com.quavinia.helperserver.runtime;

import com.alibaba.tv.ispeech.system.IAudioRecord;
import com.alibaba.tv.ispeech.system.SpeechAudioRecord;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Record source for the speech engine when the audio comes from AudioRecordManager's sound card
 * rather than from the engine's own microphone: feedAudio hands each frame to appendData, and the
 * engine takes them back through readData.
 */
public class AudioRecordBuffer implements IAudioRecord {

    /**
     * About 10 s of 16 kHz 16-bit mono; older bytes are dropped beyond this.
     */
    private static final int MAX_BYTES = 16000 * 2 * 10;

    private static final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private static int queuedBytes = 0;
    /** Leftover of a frame that did not fit the last read. */
    private static byte[] pending;
    private static int pendingOffset;

    public static void appendData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (frames) {
            frames.add(data.clone());
            queuedBytes += data.length;
            while (queuedBytes > MAX_BYTES && !frames.isEmpty()) {
                queuedBytes -= frames.poll().length;
            }
        }
    }

    private static void clear() {
        synchronized (frames) {
            frames.clear();
            queuedBytes = 0;
            pending = null;
            pendingOffset = 0;
        }
    }

    @Override
    public int getId() {
        return 0;
    }

    /**
     * Nothing to open: frames keep arriving through appendData while the engine starts, and
     * clearing here would drop the first words, since the engine opens its source after feeding
     * has begun.
     */
    @Override
    public void start() {
    }

    /**
     * Nothing to close; AudioRecordManager stops feeding when the voice key is released.
     */
    @Override
    public void pause() {
    }

    /**
     * Copies up to sizeInSamples queued bytes, waiting up to 100 ms for the first frame. Returns
     * the number copied, 0 when nothing was fed.
     */
    @Override
    public int readData(byte[] audioData, int sizeInSamples) {
        int copied = 0;
        try {
            while (copied < sizeInSamples) {
                if (pending == null) {
                    byte[] next = copied == 0 ? frames.poll(100, TimeUnit.MILLISECONDS) : frames.poll();
                    if (next == null) {
                        break;
                    }
                    synchronized (frames) {
                        queuedBytes -= next.length;
                    }
                    pending = next;
                    pendingOffset = 0;
                }
                int n = Math.min(sizeInSamples - copied, pending.length - pendingOffset);
                System.arraycopy(pending, pendingOffset, audioData, copied, n);
                copied += n;
                pendingOffset += n;
                if (pendingOffset >= pending.length) {
                    pending = null;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return copied;
    }

    @Override
    public void destroy() {
        clear();
    }

    @Override
    public int getVoiceVolume(byte[] audioBuffer, int bufferSize) {
        return SpeechAudioRecord.getVoiceVolumeII(audioBuffer, bufferSize);
    }
}
