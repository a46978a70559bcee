// Stand-in for the JNI bridge of the NUI speech engine (com.alibaba.idst.nui.NativeNui). The
// engine's native library is not served by any registry and is not rebuilt here. When
// System.loadLibrary fails, this class stands in for the engine like the other engine stand-ins
// (com.baidu.speech, com.unisound.a): it does no recognition. A dialog pulls the app's audio through
// onNuiNeedAudioData until stopDialog, then reports the text of the run setting "asr.text" (a Java
// system property) as a partial and a final ASR result and a dialog result that carries no
// semantics, or EVENT_ASR_ERROR when it got no audio or no text is set. Text-to-speech gives
// silent 16 kHz PCM the length of the text (0.25 s a character), paced in real time. Text dialogs
// and voiceprint calls report failure. Parameters are kept on the Java side so getParam returns
// what setParam stored. Events go through EventDelegate, like the library's own wake-word handling.
package com.alibaba.idst.nui;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NativeNui {
    private static final String TAG = "NativeNui";
    private static final String PARAM_WUW_PICLIST = "ParamWuwSetPiclist";
    /** 近场按键说话的对话模式 */
    private static final String MODE_P2T = "vVADModeP2T";
    /** 本地引擎库不可用 */
    public static final int ERROR_NO_LIBRARY = -1;
    /** 参数无效 */
    public static final int ERROR_INVALID_PARAM = -2;

    private static boolean sLoaded = false;

    static {
        try {
            System.loadLibrary("nui");
            sLoaded = true;
        } catch (Throwable e) {
            Log.w(TAG, "nui library load failed: " + e);
        }
    }

    private static NativeNui sInstance;

    private final Map<String, String> params = new HashMap<String, String>();
    private final EventDelegate eventDelegate = new EventDelegate();
    private final WuwPiclist wuwPiclist = new WuwPiclist();
    private volatile INativeNuiCallback callback;
    /** 替身引擎的当前对话与播报 */
    private int lastDialogId = 0;
    private Dialog dialog;
    private volatile Thread ttsThread;

    private NativeNui() {
        // 内置快捷指令词为空，动态唤醒词由ParamWuwSetPiclist设置
        eventDelegate.setKwsActionList(new HashMap<String, KWSInternal>());
        eventDelegate.setDynimicKWSSet(wuwPiclist.getKwsSet());
    }

    public static synchronized NativeNui GetInstance() {
        if (sInstance == null) {
            sInstance = new NativeNui();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        if (sLoaded) {
            nativeSetContext(context);
        }
    }

    /**
     * 初始化引擎
     *
     * @return 0为成功，否则为错误码
     */
    public int initialize(NuiConfig config, INativeNuiCallback callback, String logPath, Constants.PhoneType phoneType) {
        this.callback = callback;
        eventDelegate.reset();
        if (config == null || !config.valid()) {
            return ERROR_INVALID_PARAM;
        }
        return sLoaded ? nativeInitialize(config, logPath, phoneType != null ? phoneType.getCode() : 0) : 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        if (PARAM_WUW_PICLIST.equals(key)) {
            wuwPiclist.reset();
            try {
                wuwPiclist.dynamicKwsInfoParser(value);
            } catch (JSONException e) {
                Log.w(TAG, "bad piclist: " + value, e);
            }
        }
        return sLoaded ? nativeSetParam(key, value) : ERROR_NO_LIBRARY;
    }

    public synchronized String getParam(String key) {
        return sLoaded ? nativeGetParam(key) : params.get(key);
    }

    /**
     * 开始近场对话(按键说话)
     *
     * @return 对话ID，失败返回负数
     */
    public int startDialog(boolean hint) {
        return startDialog(MODE_P2T, null, null, hint);
    }

    public int startDialog(String mode) {
        return startDialog(mode, null, null, false);
    }

    /**
     * 开始对话
     *
     * @param mode      vVADModeVAD或vVADModeKws
     * @param serviceId 声纹服务ID
     * @param groupId   声纹分组ID
     * @param hint      是否需要唤醒提示
     * @return 对话ID，失败返回负数
     */
    public int startDialog(String mode, String serviceId, String groupId, boolean hint) {
        if (sLoaded) {
            return nativeStartDialog(mode, serviceId, groupId, hint);
        }
        synchronized (this) {
            endDialog(false);
            dialog = new Dialog(++lastDialogId);
            dialog.start();
            return dialog.id;
        }
    }

    public boolean stopDialog() {
        return sLoaded ? nativeStopDialog() : endDialog(true);
    }

    public boolean cancelDialog() {
        eventDelegate.reset();
        if (sLoaded) {
            return nativeCancelDialog();
        }
        endDialog(false);
        return true;
    }

    /** 结束替身对话；report为true时按收到的音频和asr.text报告结果。没有进行中的对话时返回false */
    private synchronized boolean endDialog(boolean report) {
        Dialog d = dialog;
        dialog = null;
        if (d == null) {
            return false;
        }
        d.report = report;
        d.listening = false;
        return true;
    }

    /**
     * 替身对话：在自己的线程上打开录音并取音频，停止后报告结果，如同本地引擎的线程
     */
    private class Dialog extends Thread {
        final int id;
        volatile boolean listening = true;
        volatile boolean report = false;

        Dialog(int id) {
            super("nui-dialog-" + id);
            this.id = id;
        }

        @Override
        public void run() {
            onNativeAudioStateChanged(Constants.AudioState.STATE_OPEN.ordinal(), id);
            byte[] buffer = new byte[640];
            int bytes = 0;
            while (listening) {
                int n = onNativeNeedAudioData(buffer, buffer.length, id);
                if (n > 0) {
                    bytes += n;
                } else {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            onNativeAudioStateChanged(Constants.AudioState.STATE_PAUSE.ordinal(), id);
            if (!report) {
                return;
            }
            String text = System.getProperty("asr.text");
            if (bytes == 0 || text == null || text.isEmpty()) {
                String error = bytes == 0 ? "no audio" : "no text";
                onNativeEvent(Constants.NuiEvent.EVENT_ASR_ERROR.ordinal(), id, 0, 1, 0, null, true, 1,
                        "{\"header\":{\"name\":\"TaskFailed\",\"status_text\":\"" + error + "\"}}");
                return;
            }
            try {
                org.json.JSONObject payload = new org.json.JSONObject().put("result", text);
                onNativeEvent(Constants.NuiEvent.EVENT_ASR_RESULT.ordinal(), id, 0, 0, 0, null, false, 0,
                        new org.json.JSONObject().put("header", new org.json.JSONObject().put("name", "RecognitionResultChanged"))
                                .put("payload", payload).toString());
                onNativeEvent(Constants.NuiEvent.EVENT_ASR_RESULT.ordinal(), id, 1, 0, 0, null, true, 0,
                        new org.json.JSONObject().put("header", new org.json.JSONObject().put("name", "RecognitionCompleted"))
                                .put("payload", payload).toString());
                // 替身不做语义理解：对话结果只带空的action_context
                onNativeEvent(Constants.NuiEvent.EVENT_DIALOG_RESULT.ordinal(), id, 0, 0, 0, null, true, 0,
                        new org.json.JSONObject().put("header", new org.json.JSONObject().put("name", "DialogResultGenerated"))
                                .put("payload", new org.json.JSONObject().put("action_context", "{}")).toString());
            } catch (JSONException e) {
                Log.w(TAG, "result", e);
            }
        }
    }

    public int startDialogWithText(String text) {
        return sLoaded ? nativeStartDialogWithText(text) : ERROR_NO_LIBRARY;
    }

    public boolean cancelDialogWithText() {
        return sLoaded && nativeCancelDialogWithText();
    }

    /**
     * 合成并播报文本，结果通过onNuiTtsEventCallback回调
     */
    public int startTts(String text) {
        if (sLoaded) {
            return nativeStartTts(text);
        }
        cancelTts();
        final int length = text == null ? 0 : text.length() * 8000;
        Thread t = new Thread("nui-tts") {
            @Override
            public void run() {
                onNativeTtsEvent(Constants.NuiTtsEvent.TTS_EVENT_START.ordinal());
                // 每100ms给一段静音PCM，共0.25s一个字
                for (int sent = 0; sent < length; sent += 3200) {
                    if (ttsThread != this) {
                        return;
                    }
                    onNativeTtsData(new byte[Math.min(3200, length - sent)]);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (ttsThread == this) {
                    ttsThread = null;
                    onNativeTtsEvent(Constants.NuiTtsEvent.TTS_EVENT_END.ordinal());
                }
            }
        };
        ttsThread = t;
        t.start();
        return 0;
    }

    public int cancelTts() {
        if (sLoaded) {
            return nativeCancelTts();
        }
        Thread t = ttsThread;
        ttsThread = null;
        if (t != null) {
            t.interrupt();
            onNativeTtsEvent(Constants.NuiTtsEvent.TTS_EVENT_CANCEL.ordinal());
        }
        return 0;
    }

    public void resumeHint() {
        if (sLoaded) {
            nativeResumeHint();
        }
    }

    public boolean vprRegisterUser(VprConfig config) {
        return sLoaded && config.valid() && nativeVprRegisterUser(config);
    }

    public boolean vprUpdateUser(VprConfig config) {
        return sLoaded && config.valid() && nativeVprUpdateUser(config);
    }

    public boolean vprDeleteUser(VprConfig config) {
        return sLoaded && config.valid() && nativeVprDeleteUser(config);
    }

    public boolean vprCancelRegisterUser() {
        return sLoaded && nativeVprCancelRegisterUser();
    }

    public void release() {
        if (sLoaded) {
            nativeRelease();
        } else {
            endDialog(false);
            cancelTts();
        }
        eventDelegate.reset();
        callback = null;
    }

    // ---- 以下由本地引擎在其线程上回调 ----

    void onNativeEvent(int event, int dialogId, int arg1, int arg2, int kwsType, String kws,
                       boolean asrFinish, int asrCode, String asr) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            // 唤醒相关事件先经EventDelegate拆分、替换或移除，再交给回调
            eventDelegate.feedEvent(cb, event, dialogId, arg1, arg2, new KwsResult(kwsType, kws),
                    new AsrResult(asrFinish, asrCode, asr));
        }
    }

    int onNativeNeedAudioData(byte[] buffer, int len, int dialogId) {
        INativeNuiCallback cb = callback;
        return cb != null ? cb.onNuiNeedAudioData(buffer, len, dialogId) : 0;
    }

    void onNativeAudioStateChanged(int state, int dialogId) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiAudioStateChanged(Constants.AudioState.values()[state], dialogId);
        }
    }

    String onNativeRequestUpdate() {
        INativeNuiCallback cb = callback;
        return cb != null ? cb.onNuiRequestUpdateCallback() : null;
    }

    void onNativeTtsData(byte[] data) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiTtsDataCallback(data);
        }
    }

    void onNativeTtsEvent(int event) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiTtsEventCallback(Constants.NuiTtsEvent.values()[event]);
        }
    }

    void onNativeTtsVolume(int volume) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiTtsVolCallback(volume);
        }
    }

    void onNativeVprEvent(int event) {
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiVprEventCallback(Constants.VprEvent.values()[event]);
        }
    }

    private native void nativeSetContext(Context context);

    private native int nativeInitialize(NuiConfig config, String logPath, int phoneType);

    private native int nativeSetParam(String key, String value);

    private native String nativeGetParam(String key);

    private native int nativeStartDialog(String mode, String serviceId, String groupId, boolean hint);

    private native boolean nativeStopDialog();

    private native boolean nativeCancelDialog();

    private native int nativeStartDialogWithText(String text);

    private native boolean nativeCancelDialogWithText();

    private native int nativeStartTts(String text);

    private native int nativeCancelTts();

    private native void nativeResumeHint();

    private native boolean nativeVprRegisterUser(VprConfig config);

    private native boolean nativeVprUpdateUser(VprConfig config);

    private native boolean nativeVprDeleteUser(VprConfig config);

    private native boolean nativeVprCancelRegisterUser();

    private native void nativeRelease();
}
