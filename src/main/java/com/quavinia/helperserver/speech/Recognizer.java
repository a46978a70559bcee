/*
 * Wraps the Baidu speech SDK's "asr" EventManager, turning start, stop, cancel and feed into asr.*
 * commands, while recognition events go to the registered listener. A static flag allows only one
 * live instance: the constructor throws while the flag is set, and release() clears it. The
 * IRecogListener constructor adapts its listener through RecogEventAdapter.
 */
package com.quavinia.helperserver.speech;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.api.IRecogListener;
import com.quavinia.helperserver.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 基于百度语音SDK的 语音识别的封装
 * <p>
 * 同一时间只能存在一个实例，不能重复新建
 * <p>
 * 使用步骤：
 * <p>
 * 1、在调用{@link #release()}之前，不能再新建实例。否则抛出异常{@link RuntimeException}.
 * 2、调用{@link #Recognizer(Context, EventListener)}或者{@link #Recognizer(Context, IRecogListener)}进行实例化
 * 3、调用{@link #start()}进行开始本地语音的录音
 * 4、在没有完成{@link #stop()}前，可以随时执行{@link #cancel()}来取消本地语音识别的请求
 * 5、如果需要新建实例，就必须先调用{@link #release()}（见条目一）
 * <p>
 */
public class Recognizer {

    public Recognizer(Context context, EventListener listener) {
        if (isInited) {
            throw new RuntimeException("还未调用release()，请勿新建一个新类");
        }

        // The flag is set before the manager is created, so even if creation fails, a new instance
        // is refused until release().
        isInited = true;
        this.eventListener = listener;
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(eventListener); //  EventListener 中 onEvent方法
    }

    public Recognizer(Context context, IRecogListener listener) {
        this(context, new RecogEventAdapter(listener));
    }

    private EventManager asr;
    private EventListener eventListener;
    /**
     * Static, so it is shared by every instance; it is cleared only in release().
     */
    private static boolean isInited = false;

    public void cancel() {
        if (asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    /**
     * 释放识别器，之后才能新建实例
     */
    public void release() {
        // When asr is already null nothing happens, so calling release() twice does not touch the
        // flag.
        if (asr != null) {
            // Recognition is cancelled before the listener is detached, so the cancel is sent
            // while the listener is still registered.
            cancel();
            asr.unregisterListener(eventListener);
            asr = null;
            isInited = false;
        }
    }

    /**
     * 发送开始识别事件
     */
    public void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        //是否需要音量数据
        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 15361);
        params.put("decoder", 0);
        // 播放资源 设置空则默认不播放资源 可以根据不同错误类型播放响应资源 只设置音频资源ID即可
        // 取消录音音频资源
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        // 开始录音音频资源
        params.put("sound_start", R.raw.bdspeech_recognition_start);
        // 录音结束音频资源
        params.put("sound_end", R.raw.bdspeech_speech_end);
        // 语音解析出错音频资源
        params.put("sound_error", R.raw.bdspeech_recognition_error);
        // 语音解析成功音频资源
        params.put("sound_success", R.raw.bdspeech_recognition_success);
        // The map becomes the JSON string that asr.start expects, with resource IDs written as
        // plain integers.
        String json = new JSONObject(params).toString();



        LogUtil.e("%s", json);
        // Unlike cancel and feed, start and stop do not check asr, so they must be called between
        // construction and release().
        asr.send("asr.start", json, null, 0, 0);


    }

    public void stop() {
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    /**
     * 传入外部录音数据（声卡采集的 PCM）
     */
    public void feed(byte[] data) {
        if (asr != null && data != null) {
            // Sends the whole buffer as audio: for a 3200-byte array, offset 0 and length 3200
            // cover bytes 0 to 3199.
            asr.send("asr.data", "{}", data, 0, data.length);
        }
    }
}
