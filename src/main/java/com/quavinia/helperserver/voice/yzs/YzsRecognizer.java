package com.quavinia.helperserver.voice.yzs;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.util.LogCatcher;
import com.quavinia.helperserver.voice.AudioSourceBase;
import com.quavinia.helperserver.voice.RecognizerListener2;
import com.unisound.a.e;
import com.unisound.a.f;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class YzsRecognizer extends BaseRecognizer {

    public YzsRecognizer(Context context, Handler handler) {
        super(context, handler);
        // Must be assigned before init(), which registers statusListener with the engine.
        statusListener = new RecognizerListener2(handler);
        init();
    }

    private e asrEngine;

    private f statusListener;
    /**
     * Static, so once any instance initialises successfully, init() throws for every later
     * instance.
     */
    private static boolean initialized = false;

    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<byte[]>();
    private byte[] pendingBytes;

    private static int sampleRateIndex = 0;
    private static int languageIndex = 0;
    private static String[] languages = new String[]{"cn", "en", "co"};

    private static int[] sampleRates = new int[]{100, 16000, 8000};

    private static byte[] concatBytes(byte[] b1, byte[] b2) {
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        return b3;
    }

    /**
     * Leftover bytes are prepended so frames stay contiguous. 500 pending plus 1000 new bytes
     * gives one 1200-byte frame and 300 bytes pending.
     */
    private void queueAudio(byte[] bytes) {
        if (pendingBytes != null && pendingBytes.length > 0) {
            byte[] tmp = concatBytes(pendingBytes, bytes);
            pendingBytes = null;
            splitFrames(tmp);
        } else {
            splitFrames(bytes);
        }
    }

    // 按 1200 字节切帧入队，不足一帧的余数留到下次拼接
    private void splitFrames(byte[] bytes) {
        // 2500 bytes yields two frames and leaves 100 bytes pending; input under 1200 bytes is
        // kept whole.
        while (bytes.length >= 1200) {
            byte[] frame = Arrays.copyOfRange(bytes, 0, 1200);
            audioQueue.add(frame);
            bytes = Arrays.copyOfRange(bytes, 1200, bytes.length);
        }
        pendingBytes = bytes;
    }

    public void reset() {
        if (audioQueue != null) {
            audioQueue.clear();
        }
        pendingBytes = null;
    }

    @Override
    public void feedAudio(byte[] bytes) {
        // Null or empty buffers are ignored and leave the pending remainder untouched.
        if (bytes != null && bytes.length > 0) {
            queueAudio(bytes);
        }
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void init() {
        Log.i("test_voice", "使用云知声");
        if (initialized) {
            throw new RuntimeException("还未调用release()，请勿新建一个新类");
        } else {
            String id = "YOUR_APP_KEY";
            String key = "YOUR_APP_SECRET";

            asrEngine = new e(
                    getContext(), id, key);

            asrEngine.setOption(1076, true);
            asrEngine.setOption(1010, 5000);
            asrEngine.setOption(1021, 1);
            asrEngine.setListener(statusListener);
            if (!SpeechManager.getInstance().isCommonChannel()) {
                // Installed only outside the common channel. It supplies the queued 1200-byte
                // frames, matching the fixed copy size in AudioSourceBase.
                asrEngine.setAudioSource(new AudioSourceBase() {

                    @Override
                    public byte[] readChunk() {
                        if (audioQueue != null) {
                            return audioQueue.poll();
                        } else {
                            return null;
                        }
                    }
                });
            }

            int result = asrEngine.init(
                    "");
            // A nonzero code leaves initialized false, logs the code and does not notify the
            // listener.
            if (result != 0) {
                initialized = false;

                LogCatcher.getInstance().writeExceptionImmediately(
                        "云知声激活失败,状态码:" + result);

            } else {
                initialized = true;

                if (getListener() != null) {
                    getListener().onInitSucc();
                }

                release();
            }
        }
    }

    @Override
    public void release() {
        SpeechManager.getInstance().startVoiceKey();
    }

    @Override
    public void startListening() {
        // Drops queued frames and the pending remainder so audio from an earlier session is not
        // fed into this one.
        audioQueue.clear();
        reset();
        asrEngine.cancel();
        // Both indices are 0, so this passes sampleRates[0] = 100 and "cn".
        asrEngine.setOption(1044, sampleRates[sampleRateIndex]);
        asrEngine.setOption(1004,
                languages[languageIndex]);

        asrEngine.start();
    }

    @Override
    public void stopListening() {
        asrEngine.stop();
    }
}
