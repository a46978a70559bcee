/*
 * Holds one process-wide speech setup. The constructor reads a cached AsrData and turns its flag
 * into an sdkType code. init then builds the matching BaseRecognizer and places it between the
 * caller's listener and an AudioRecordManager, and the default VoiceRecognizer also supplies
 * TtsUtil3. recognizer stays null until init runs, so pauseRecognition, resumeRecognition and
 * isEngineReady do nothing useful before then.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.AsrData;
import com.quavinia.helperserver.speech.TtsUtil3;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.quavador.QuavaDorRecognizer;
import com.quavinia.helperserver.voice.baidu.BaiduRecognizer;
import com.quavinia.helperserver.xunfei.XunfeiRecognizer;
import com.quavinia.helperserver.voice.youku.VoiceRecognizer;
import com.quavinia.helperserver.voice.yzs.YzsRecognizer;

/**
 * 语音相关 管理器
 */
public class SpeechManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SpeechManager instance;
    private Context context;
    private Handler handler;
    //当前语音引擎
    private BaseRecognizer recognizer;
    //默认语音引擎
    private VoiceRecognizer defaultEngine;
    //语音控制器
    private AudioRecordManager controller;
    /**
     * Guards startVoiceKey so controller.start() runs at most once for this instance; nothing sets
     * it back to false.
     */
    private boolean started = false;
    /**
     * Codes 1 to 6 stand for the flags yzs, sbc, ali, xf, baidu and youku, the mapping getSdkName
     * reverses; only the constructor assigns it.
     */
    private int sdkType;
    private AsrData asrData;


    private SpeechManager() {
        controller = new AudioRecordManager();
        loadAsrData();
        //默认当前语音平台
        sdkType = 1;
        if (asrData != null) {
            //设置当前语音平台
            String sdk = asrData.getFlag();
            // Example: a cached flag "baidu" gives 5, while a null or unknown flag, like having no
            // cached data, gives 6, so the 1 assigned above never survives.
            if ("yzs".equals(sdk)) {
                sdkType = 1;
            } else if ("sbc".equals(sdk)) {
                sdkType = 2;
            } else if ("ali".equals(sdk)) {
                sdkType = 3;
            } else if ("xf".equals(sdk)) {
                sdkType = 4;
            } else if ("baidu".equals(sdk)) {
                sdkType = 5;
            } else if ("youku".equals(sdk)) {
                sdkType = 6;
            } else {
                sdkType = 6;
            }
        }
        else {
            sdkType = 6;
        }
    }

    /**
     * Only persists; the asrData field changes on a later loadAsrData, which init calls.
     */
    private void saveAsrData(final AsrData asrData) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("asr_data", asrData);
            }
        });
    }


    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载语音配置
     */
    private void loadAsrData() {
        try {
            // A stored object of another type makes the cast throw, and the catch leaves asrData
            // as it was.
            AsrData data = (AsrData) Local.get("asr_data");
            //判断版本
            if (data != null && !TextUtils.isEmpty(data.getVersion())) {
                // A numeric version below this cutoff discards the cached data and keeps the
                // previous asrData. A non-numeric version throws NumberFormatException with the
                // same outcome, and an empty version skips the check.
                if (Long.valueOf(data.getVersion()) < 1585013388L) {
                    return;
                }
            }
            //赋值
            asrData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化语音引擎SDK
     *
     * @param context  上下文
     * @param handler  处理器
     * @param listener 语音事件监听器
     */
    public void init(Context context, Handler handler, BaseRecognizer.OnInitListener listener) {
        this.context = context;
        this.handler = handler;
        // Reloads so getAsrVersion reflects data saved through updateAsrData, but sdkType isn't
        // recomputed, so the engine choice still follows the constructor's read.
        loadAsrData();
        Log.i("test_log", "curSdk:" + sdkType);
        // Built whatever sdkType is, since TtsUtil3 below takes its speech object and the fallback
        // branch reuses it as the recognizer.
        defaultEngine = new VoiceRecognizer(context, handler);
        if (sdkType == 1) {
            recognizer = new YzsRecognizer(context, handler);
        } else if (sdkType == 2) {
            recognizer = new QuavaDorRecognizer(context, handler);
        } else if (sdkType == 5) {
            recognizer = new BaiduRecognizer(context, handler);
        } else if (sdkType == 4) {
            recognizer = new XunfeiRecognizer(context, handler);
        } else {
            // 6, and "ali" (3), which has no engine of its own, run the default engine.
            recognizer = defaultEngine;
        }
        if(recognizer != null) {
            recognizer.setListener(listener);
            // Controller events go to the recognizer, whose events go to the caller's listener.
            controller.setListener(recognizer);
            startVoiceKey();
            isEngineReady();
        }
        TtsUtil3.init(defaultEngine.getSpeech());
    }

    public void updateAsrData(AsrData data) {
        saveAsrData(data);

    }

    /**
     * 判断是否使用通用语音启动词
     */
    public boolean isCommonChannel() {
        // Only these two channel names count; any other value, null included, gives false.
        return "common".equals(HWInfoHelper.getInstance().getChannel()) || "box905".equals(HWInfoHelper.getInstance().getChannel());
    }

    /**
     * 判断是否处于监听中
     */
    public boolean isListening() {
        return controller != null ? controller.hasSoundCard() : false;
    }

    /**
     * 默认语音引擎，init之前为null；语音测试界面经它取得AliSpeech
     */
    public VoiceRecognizer getDefaultEngine() {
        return defaultEngine;
    }

    /**
     * 获取当前sdk类型
     */
    public int getSdkType() {
        return sdkType;
    }

    /**
     * 获取当前sdk名称
     */
    public String getSdkName() {
        // Any code outside 1 to 6 reads as "youku", matching the constructor's fallback to 6.
        return sdkType == 6 ? "youku" : sdkType == 5 ? "baidu" : sdkType == 4 ? "xf" : sdkType == 3 ? "ali" :
                sdkType == 2 ? "sbc" : sdkType == 1 ? "yzs" : "youku";
    }

    /**
     * 启动音频采集线程
     */
    public void startVoiceKey() {
        // On either common channel, capture is never started here; elsewhere it starts once, so
        // repeated init calls don't start it again.
        if ((!isCommonChannel()) && (!started)) {
            Log.i("RecordManager", "启动语音键");
            started = true;
            controller.start();
        }
    }

    /**
     * 判断语音识别引擎是否就绪
     */
    public boolean isEngineReady() {
        return recognizer != null ? recognizer.isReady() : false;
    }

    public void pauseRecognition() {
        AppLike.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // recognizer is read when the task runs on the pool thread, not when it is queued.
                if (recognizer != null) {
                    recognizer.startListening();
                }
            }
        });
    }

    public void resumeRecognition() {
        AppLike.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (recognizer != null) {
                    recognizer.stopListening();
                }
            }
        });
    }

    /**
     * 获取当前语音配置版本
     */
    public String getAsrVersion() {
        // "-1" when no usable config is loaded; otherwise the stored version string, which may be
        // empty.
        return asrData == null ? "-1" : asrData.getVersion();
    }
}
