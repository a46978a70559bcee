// Stand-in for the JNI bridge of the NUI speech engine (com.alibaba.idst.nui.NativeNui). The
// engine's native library is not served by any registry and is not rebuilt here: when
// System.loadLibrary fails, every call reports failure the way IDSTSpeech already handles it
// (initialize returns an error code, startDialog returns -1, the boolean calls return false, a TTS
// request ends in TTS_EVENT_ERROR). Parameters are kept on the Java side so getParam returns what
// setParam stored. Events that the native side delivers go through EventDelegate, like the
// library's own wake-word handling.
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
        if (!sLoaded) {
            return ERROR_NO_LIBRARY;
        }
        if (config == null || !config.valid()) {
            return ERROR_INVALID_PARAM;
        }
        return nativeInitialize(config, logPath, phoneType != null ? phoneType.getCode() : 0);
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
        return sLoaded ? nativeStartDialog(mode, serviceId, groupId, hint) : ERROR_NO_LIBRARY;
    }

    public boolean stopDialog() {
        return sLoaded && nativeStopDialog();
    }

    public boolean cancelDialog() {
        eventDelegate.reset();
        return sLoaded && nativeCancelDialog();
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
        INativeNuiCallback cb = callback;
        if (cb != null) {
            cb.onNuiTtsEventCallback(Constants.NuiTtsEvent.TTS_EVENT_ERROR);
        }
        return ERROR_NO_LIBRARY;
    }

    public int cancelTts() {
        return sLoaded ? nativeCancelTts() : ERROR_NO_LIBRARY;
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
