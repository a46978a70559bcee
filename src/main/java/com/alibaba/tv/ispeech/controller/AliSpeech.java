/*
 * Central controller that connects a speech engine (IDSTSpeech) to recording, protocol handling,
 * scenes and cross-app dispatch, and reacts to the engine's callbacks. The constructor builds a
 * RecordManager from the given recorder and hands it to the engine. It then registers itself as
 * the engine's ASR, NLU, NUI, state, volume, TTS and model-sync listener, and creates
 * ProtocolHandlers, the scene adapter and the dispatcher. Engine states, wake-word events and TTS
 * states drive one shared reference count that requests and abandons system audio focus. It also
 * owns the current session id and string, and uses record slot 1 for the array microphone when one
 * is present and enabled.
 */
package com.alibaba.tv.ispeech.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.tv.ispeech.device.IArrayMicDevice;
import com.alibaba.tv.ispeech.device.IDevice;
import com.alibaba.tv.ispeech.handler.ProtocolHandlers;
import com.alibaba.tv.ispeech.handler.inner.CommandHandler;
import com.alibaba.tv.ispeech.handler.inner.ICommandHandler;
import com.alibaba.tv.ispeech.listener.IAsrListener;
import com.alibaba.tv.ispeech.listener.INuiCallback;
import com.alibaba.tv.ispeech.listener.IVoicePrintListener;
import com.alibaba.tv.ispeech.party.AliSpeechDispatcher;
import com.alibaba.tv.ispeech.party.AppContextData;
import com.alibaba.tv.ispeech.party.OpenAsrService;
import com.alibaba.tv.ispeech.speech.IArrayMicSpeech;
import com.alibaba.tv.ispeech.speech.IDSTSpeech;
import com.alibaba.tv.ispeech.speech.ISpeechMachine;
import com.alibaba.tv.ispeech.system.IAudioRecord;
import com.alibaba.tv.ispeech.system.IAudioTrack;
import com.alibaba.tv.ispeech.system.IRunEnvironment;
import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.alibaba.tv.ispeech.system.SystemInfo;
import com.alibaba.tv.ispeech.test.ITestManager;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;
import com.alibaba.tv.ispeech.utils.UTUtils;
import com.alibaba.tv.ispeech.vui.scene.IScene;
import com.alibaba.tv.ispeech.vui.scene.ISceneManager;
import com.yunos.tv.asr.IASRCallback;

import java.util.UUID;

import org.json.JSONObject;

public class AliSpeech implements AliNuiCallback, ISessionManager, IArrayMicDevice.IDeviceStateChangeListener,
        INuiCallback, IDSTSpeech.ISyncModelData, ISpeechMachine.IVoiceVolumeListener,
        ISpeechMachine.StateChangeListener, ITTSPlayer.ITTSStateListener {
    public static final String TAG = "AliSpeech";
    Context mContext;
    private ProtocolHandlers protocolHandlers;
    private IDSTSpeech mIDSTSpeech;
    IRunEnvironment runEnvironment;
    private final RecordManager recordManager;
    IAudioRecord audioRecord;
    private IAsrListener mAsrLis;
    /**
     * Last engine state seen by onStateChange; it starts at 1, so the first change to 2 counts as
     * a talk start.
     */
    int mState = 1;
    private ITestManager testManager;
    private IAudioFocusDelegate mAudioFocusDelegate;
    private SceneManagerAdapter sceneManager;
    private AliSpeechDispatcher iCrossAppDispatcher;
    private IArrayMicDevice arrayMicDevice;
    /**
     * The speech and TTS flags each mark whether that source holds one share of audioF, so
     * repeated requests or releases from the same source are not counted twice.
     */
    private boolean audioFocused = false;
    private boolean ttsFocused = false;
    // reference count of internal audio focus holders (speech, tts, custom)
    private int audioF = 0;
    /**
     * Number of outstanding public requestAudioFocus calls; while it is above zero, together they
     * hold a single share of audioF.
     */
    private int customAudioFocus = 0;

    /**
     * -1 equals ISessionGenerator.SESSION_ID_INVALID, so the first getSession call generates a new
     * session.
     */
    private int mSessionId = -1;
    private String mSession = null;
    private ISessionGenerator mSessionGenerator = new SessionIdGenerator();
    /**
     * Tracks whether record slot 1 currently holds the array microphone; setArrayMicEnable only
     * acts when the requested value differs from this.
     */
    private boolean mArrayMicEnable = false;
    /**
     * Read from the package manager in the constructor and sent in sceneInfo during model sync;
     * they stay 0 and null if that lookup throws.
     */
    private int versionCode;
    private String versionName;


    public AliSpeech(Context context, IAudioRecord audioRecord, IRunEnvironment runEnvironment) {
        context.getApplicationContext();
        this.mContext = context;
        this.runEnvironment = runEnvironment;

        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);

            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

            UTUtils.setLastSyncClientVersion(String.valueOf(versionCode));
        } catch (Throwable e) {

        }

        // The host package name is published in a system property unless the host is the package
        // named in this check.
        if (!"com.yunos.tv.alitvasr".equals(context.getPackageName())) {
            ASRSystemProUtils.setSystemProperties("persist.sys.alispeech.name",
                    context.getPackageName());
        }

        // Debug logging is on if the run environment reports debug mode or the debug system
        // property is exactly "1"; otherwise it is explicitly turned off.
        if ((runEnvironment != null && runEnvironment.isDebugMode())
                || "1".equals(ASRSystemProUtils.getSystemProperties("persist.sys.alispeech.debug"))) {
            APPLog.openLog(true);
        } else {
            APPLog.openLog(false);
        }

        // The record manager must exist before the engine, which receives it; the raw recorder is
        // stored in audioRecord only at the end of construction.
        recordManager = new RecordManager(audioRecord);
        SoLibraryHelper.hack(context);
        mIDSTSpeech = new IDSTSpeech(context, recordManager, this, runEnvironment);
        // The controller registers itself for each engine callback it implements, so engine events
        // arrive in the methods below.
        mIDSTSpeech.addSyncModelDataHandler(this);
        mIDSTSpeech.setAsrListener(this);
        mIDSTSpeech.setNluListener(this);
        mIDSTSpeech.setNuiListener(this);
        mIDSTSpeech.addOnStateChangeListener(this);
        mIDSTSpeech.addVoiceVolumeListener(this);
        mIDSTSpeech.addTTSStateListener(this);
        // ProtocolHandlers is created before the scene adapter and the dispatcher because both are
        // linked to it: the adapter receives it and the dispatcher is set into it.
        protocolHandlers = new ProtocolHandlers(context, runEnvironment);
        sceneManager = new SceneManagerAdapter(context, this, protocolHandlers);
        // Hands the engine to OpenAsrService; getClientContextData and isAliTVASREnabled later
        // read client data back through OpenAsrService.getService().
        OpenAsrService.startService(context, mIDSTSpeech);
        iCrossAppDispatcher = new AliSpeechDispatcher(context);
        protocolHandlers.setCrossAppDispatcher(iCrossAppDispatcher);
        this.audioRecord = audioRecord;
    }

    // Audio focus is requested from the system only for the first holder
    // and abandoned only when the last holder releases it.

    private void abandonSpeechFocus() {
        // Releases the speech share only if it is held, so repeated non-talking states do not
        // decrement audioF more than once.
        if (audioFocused) {
            audioFocused = false;
            doAbandonAudioFocus();
        }
    }

    private void abandonTtsFocus() {
        if (ttsFocused) {
            ttsFocused = false;
            doAbandonAudioFocus();
        }
    }

    /**
     * Drops one share; when the count falls to 0, system focus is abandoned and the delegate's
     * onBlur runs. Example: with speech and TTS both held (audioF 2), releasing speech leaves 1
     * with no system call, and releasing TTS then reaches 0 and abandons focus.
     */
    private void doAbandonAudioFocus() {
        audioF--;
        if (audioF == 0) {
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "abanAudioFocus");
            }
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            if (mAudioFocusDelegate != null) {
                mAudioFocusDelegate.onBlur();
            }
        }
    }

    /**
     * Adds one share; only the move from 0 to 1 requests transient STREAM_MUSIC focus. The request
     * result is only logged, and the delegate's onFocus is called whatever the result was.
     */
    private void doRequestAudioFocus() {
        audioF++;
        if (audioF == 1) {
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "reqAudioFocus");
            }
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "rAudioFocus result:" + result);
            }
            if (mAudioFocusDelegate != null) {
                mAudioFocusDelegate.onFocus();
            }
        }
    }

    private void requestSpeechFocus() {
        if (!audioFocused) {
            audioFocused = true;
            doRequestAudioFocus();
        }
    }

    private void requestTtsFocus() {
        if (!ttsFocused) {
            ttsFocused = true;
            doRequestAudioFocus();
        }
    }

    /**
     * Acts only on an actual change. Enabling puts the array mic's recorder into record slot 1 and
     * starts the engine's array-mic path, so arrayMicDevice must already be set; disabling just
     * removes slot 1.
     */
    private void setArrayMicEnable(boolean enable) {
        if (enable != mArrayMicEnable) {
            mArrayMicEnable = enable;
            if (enable) {
                recordManager.addAudioRecord(1, arrayMicDevice.getAudioRecord());
                mIDSTSpeech.startArrayMic();
            } else {
                recordManager.removeAudioRecord(1);
            }
        }
    }

    public void abandonAudioFocus() {
        // Pairs with requestAudioFocus: only the call that brings customAudioFocus from 1 to 0
        // releases the shared focus, and calls made while it is already 0 do nothing. Example: two
        // requests and then two abandons give counts 2, 1, 0, with one release at the last.
        if (customAudioFocus > 0 && --customAudioFocus == 0) {
            doAbandonAudioFocus();
        }
    }

    public boolean cancelVprRegister() {
        return mIDSTSpeech.cancelVprRegister();
    }

    public boolean deleteVpr(String vprId, String vprName, String vprPath) {
        return mIDSTSpeech.deleteVpr(vprId, vprName, vprPath);
    }

    public IArrayMicSpeech getArrayMicSpeech() {
        return this.mIDSTSpeech;
    }

    /**
     * Asks the client app registered for the given package for its context data.
     *
     * @param packageName
     * @return the parsed context data, or null
     */
    public AppContextData getClientContextData(String packageName) {
        AppContextData data = null;
        // Returns null when no callback is registered for the package; an exception from the
        // remote call or from parsing is logged in debug mode and also yields null.
        IASRCallback protocol = OpenAsrService.getService().getASRListenner(packageName);
        if (protocol != null) {
            try {
                String str = protocol.getContextData(new Bundle());
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "getClientContextData: str = " + str);
                }
                data = AppContextData.toObject(str);
            } catch (Throwable e) {
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "getClientContextData: ", e);
                }
            }
        }
        return data;
    }

    public ProtocolHandlers getProtocolHandlers() {
        return protocolHandlers;
    }

    public ISpeechSceneManager getSceneManager() {
        return sceneManager;
    }

    @Override
    public String getSession(int input) {
        APPLog.d(TAG, "getSession mSessionId:" + mSessionId + " input:" + input + ",oldInput:" + mSessionGenerator.getInput(mSessionId));

        // when the input source of the session changes, the session is reset
        if (mSessionId != ISessionGenerator.SESSION_ID_INVALID) {
            if (input != mSessionGenerator.getInput(mSessionId)) {
                Log.d(TAG, "input change, need reset session");
                // The replacement id is taken as is; the session string is rebuilt below only if
                // the generator returned SESSION_ID_INVALID, otherwise the earlier string is
                // returned unchanged.
                mSessionId = mSessionGenerator.remodelSessionId(input);
            }
        }
        if (mSessionId == ISessionGenerator.SESSION_ID_INVALID) {
            // A new id comes from the generator for this input, and the string joins its index to
            // a random UUID, e.g. index 3 gives "3_" followed by the UUID.
            mSessionId = mSessionGenerator.generateSessionId(input);
            mSession = mSessionGenerator.getIndex(mSessionId) + "_" + UUID.randomUUID().toString();
        }

        return mSession;
    }

    @Override
    public int getSessionId() {
        return this.mSessionId;
    }

    public ISessionManager getSessionManager() {
        return this;
    }

    public ISpeechMachine getSpeech() {
        return mIDSTSpeech;
    }

    public ITTSPlayer getTTSPlayer() {
        return mIDSTSpeech;
    }

    public boolean isAliTVASREnabled(String packageName) {
        return OpenAsrService.getService().getAliTVASREnable(packageName);
    }

    @Override
    public void onChange(boolean plugin) {
        Log.d(TAG, "array mic state change. plugin=" + plugin);
        // Called by the registered array-mic device when its state changes; the flag goes straight
        // to setArrayMicEnable.
        setArrayMicEnable(plugin);
    }

    @Override
    public void onError(int errorCode, String msg, String dialogId) {
        // Engine errors are wrapped with their code and message and passed with the dialog id to
        // ProtocolHandlers.
        protocolHandlers.handleError(new AliSpeechException(errorCode, msg), dialogId);
    }

    @Override
    public void onError(String s, String dialogId) {

    }

    @Override
    public boolean onNuiEventCallback(Constants.NuiEvent nuiEvent, int i, int i1, KwsResult kwsResult, AsrResult asrResult) {
        // A wake-word hint takes the speech share of audio focus and a wake-word rejection gives
        // it back; every event returns false.
        if (nuiEvent == Constants.NuiEvent.EVENT_WUW_HINT) {
            requestSpeechFocus();
        } else if (nuiEvent == Constants.NuiEvent.EVENT_WUW_REJECT) {
            abandonSpeechFocus();
        }
        return false;
    }

    @Override
    public void onRecordEnd() {

    }

    @Override
    public void onRecordError(int errorCode) {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onSpeechResult(String namespace, JSONObject payload, String dialogId, int resultId, int state) {
        protocolHandlers.handleNluResult(namespace, payload, dialogId, resultId, state);
    }

    @Override
    public void onStateChange(int state) {
        // audio focus management
        if (state == 2) {
            // Focus is held exactly while the state is 2; any other value releases it, which does
            // nothing if it is not held.
            requestSpeechFocus();
        } else {
            abandonSpeechFocus();
        }

        // The check uses the previous state before mState is updated, so the dispatcher hears
        // onTalkStart only on entering state 2 and onTalkStop only on leaving it; repeated reports
        // of the same state send nothing.
        if (state == 2 && mState != 2) {
            // onTalkStart
            iCrossAppDispatcher.onTalkStart();
        } else if (state != 2 && mState == 2) {
            // onTalkStop
            iCrossAppDispatcher.onTalkStop();
        }

        mState = state;

    }

    @Override
    public void onStream(String str, boolean isLast) {
        // The dispatcher sees each ASR text first; when it returns true the text is consumed, and
        // neither mAsrLis nor the current scene receives it.
        if (!iCrossAppDispatcher.onStream(str, isLast)) {
            if (mAsrLis != null) {
                mAsrLis.onStream(str, isLast);
            }
            // Reads the wrapped ISceneManager from the adapter's field; if it or its current scene
            // is null, the scene part is skipped.
            ISceneManager sceneManager = this.sceneManager.sceneManager;
            if (sceneManager != null) {
                IScene currentScene = sceneManager.getCurrentScene();
                if (currentScene != null) {
                    currentScene.onAsrResult(str, isLast);
                }
            }
        }
    }

    @Override
    public void onSyncModelData(JSONObject jsonObject, boolean arrayMicEnable) {
        // systemInfo and sceneInfo are filled only when the engine's JSON lacks them, so values
        // already present are kept; a failure while building either one leaves that key out.
        if (!jsonObject.has("systemInfo")) {
            try {
                String temp = SystemInfo.getSystemInfo(mContext);
                jsonObject.putOpt("systemInfo", temp);
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "systemInfo=" + temp);
                }
            } catch (Throwable e) {
            }
        }

        // Foreground package, used both in sceneInfo and to fetch that app's context data below.
        String useApp = ASRSystemProUtils.getTopPackageName(mContext);

        if (!jsonObject.has("sceneInfo")) {
            try {
                JSONObject temp = new JSONObject();
                temp.putOpt("appPackage", mContext.getPackageName());
                temp.putOpt("city", runEnvironment.getCity());
                temp.putOpt("clientVersion", versionCode);
                temp.putOpt("clientVersionName", versionName);
                // micType is 1 when the engine reports the array mic in use and 0 otherwise.
                temp.putOpt("micType", arrayMicEnable ? 1 : 0);

                if (!TextUtils.isEmpty(useApp)) {
                    temp.putOpt("useApp", useApp);

                    PackageInfo pi = ASRSystemProUtils.getPackageInfo(mContext, useApp);
                    if (pi != null) {
                        temp.putOpt("useAppClientVersion", String.valueOf(pi.versionCode));
                    }
                }

                String tempStr = temp.toString();
                // sceneInfo is stored as a JSON string, not a nested object, so appPackage, city,
                // clientVersion and the other fields travel inside that string.
                jsonObject.putOpt("sceneInfo", tempStr);
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "sceneInfo=" + tempStr);
                }
            } catch (Throwable e) {
            }
        }

        // attach the context data of the foreground app
        AppContextData clientContextData = getClientContextData(useApp);

        // Unlike the keys above, sceneExtInfo is written on every sync in which the app returns
        // data; the string is recorded in UTUtils even when empty, but only a non-empty one is put
        // into the JSON.
        if (clientContextData != null) {
            String str = AppContextData.toString(clientContextData);
            UTUtils.setLastSyncAppContext(str);
            UTUtils.setLastSyncSceneExtInfo(str);
            if (!TextUtils.isEmpty(str)) {
                try {
                    jsonObject.putOpt("sceneExtInfo", str);
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void onTTSState(ITTSPlayer.State state, String utt) {
        // START and STREAMING hold the TTS share of focus; every other state releases it.
        if (state == ITTSPlayer.State.START || state == ITTSPlayer.State.STREAMING) {
            requestTtsFocus();
        } else {
            abandonTtsFocus();
        }
    }

    @Override
    public void onVolume(int vol) {
        iCrossAppDispatcher.onVolume(vol);
    }

    public void registBackgroundApps(String packageName) {
        if (iCrossAppDispatcher != null) {
            iCrossAppDispatcher.registBackgroundApps(packageName);
        }
    }

    public boolean registerVpr(String vprId, String vprName, String vprPath) {
        return mIDSTSpeech.registerVpr(vprId, vprName, vprPath);
    }

    public void requestAudioFocus() {
        // Only the first of nested calls (count 0 to 1) adds a share to audioF.
        if (customAudioFocus++ == 0) {
            doRequestAudioFocus();
        }
    }

    public void reset() {
        if (mIDSTSpeech != null) {
            mIDSTSpeech.reset();
        }
    }

    /**
     * reset session
     */
    @Override
    public void resetSession() {
        Log.d(TAG, "resetSession oldSession=" + mSession);
        // Clearing both id and string makes the next getSession generate a fresh session; if the
        // array mic is active, its engine path is restarted.
        mSessionId = ISessionGenerator.SESSION_ID_INVALID;
        mSession = null;
        if (mArrayMicEnable) {
            mIDSTSpeech.startArrayMic();
        }
    }

    public void resetTopPackage() {
        if (iCrossAppDispatcher != null) {
            iCrossAppDispatcher.resetCurrentTopPackage();
        }
    }

    public void setArrayMicDevice(IArrayMicDevice arrayMicDevice) {
        // Passing the same device again does nothing. The old device stops receiving state
        // callbacks before the new one is registered, and passing null detaches the array mic,
        // which removes slot 1 if it was enabled.
        if (this.arrayMicDevice != arrayMicDevice) {
            if (this.arrayMicDevice != null) {
                this.arrayMicDevice.unregisterStateChangeListener(this);
            }
            this.arrayMicDevice = arrayMicDevice;
            boolean enable = this.arrayMicDevice != null && this.arrayMicDevice.isEnable();
            if (this.arrayMicDevice != null) {
                this.arrayMicDevice.registerStateChangeListener(this);
                if (arrayMicDevice.isEnable()) {
                    Log.d(TAG, "array mic is enable. initial array mic record");
                    recordManager.addAudioRecord(1, arrayMicDevice.getAudioRecord());
                } else {
                    Log.d(TAG, "array mic is not enable.");
                }
            }
            // The engine gets the device before setArrayMicEnable updates mArrayMicEnable and, on
            // a change to enabled, starts the array-mic path.
            mIDSTSpeech.setArrayMicDevice(arrayMicDevice);
            setArrayMicEnable(enable);
        }
    }

    public void setAsrListener(IAsrListener iAsrListener) {
        mAsrLis = iAsrListener;
    }

    public void setAudioFocusDelegate(IAudioFocusDelegate iAudioFocusDelegate) {
        mAudioFocusDelegate = iAudioFocusDelegate;
    }

    public void setAudioTrack(IAudioTrack audioTrack) {
        mIDSTSpeech.setAudioTrack(audioTrack);
    }

    public void setCommandHandler(ICommandHandler commandHandler) {
        protocolHandlers.setCommandHandler(commandHandler);
    }

    public void setCrossAppUICallback(ICrossAppUICallback crossAppUICallback) {
        if (iCrossAppDispatcher != null) {
            iCrossAppDispatcher.setUiCallback(crossAppUICallback);
        }
    }

    void setDebugAudioRecord(IAudioRecord debugAudioRecord) {
        recordManager.setDebugAudioRecord(debugAudioRecord);
    }

    public void setDeviceControl(IDevice.IDeviceControl deviceControl) {
        setCommandHandler(new CommandHandler(deviceControl));
    }

    public void setVprListener(IVoicePrintListener iVoicePrintListener) {
        mIDSTSpeech.setVprLis(iVoicePrintListener);
    }

    public void startTextSpeech(String text) {
        mIDSTSpeech.startTextDialog(text);
    }

    public ITestManager test() {
        // Created on the first call and reused afterwards.
        if (testManager == null) {
            testManager = new TestManager(this);
        }
        return testManager;

    }

    public void unRegistBackgroundApps(String packageName) {
        if (iCrossAppDispatcher != null) {
            iCrossAppDispatcher.unRegistBackgroundApps(packageName);
        }
    }

    public boolean updateVpr(String vprId, String vprName, String vprPath) {
        return mIDSTSpeech.updateVpr(vprId, vprName, vprPath);
    }
}
