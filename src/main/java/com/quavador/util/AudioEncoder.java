/*
 * Gates audio delivery. feed passes each chunk to the callback as type 1 with its full length, but
 * only between start and stop and while a callback is set. release also drops the callback.
 */
package com.quavador.util;

import com.quavador.kernel.Utils;

/**
 * 把录音交给回调发送。压缩编码器是本地库，这里没有，所以按 16k 16bit 单声道 PCM 原样送出；
 * 只在 start() 与 stop() 之间送出数据。
 */
public class AudioEncoder {
    private Utils.speex_callback callback;
    private volatile boolean started = false;

    public void setCallback(Utils.speex_callback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void feed(byte[] data) {
        // A local copy, so a concurrent release cannot null the callback between the check and the
        // call.
        Utils.speex_callback cb = callback;
        if (started && cb != null && data != null) {
            cb.run(1, data, data.length);
        }
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
        callback = null;
    }
}
