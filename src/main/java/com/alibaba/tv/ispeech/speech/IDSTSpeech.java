/*
 * Bridges an app to the NativeNui speech engine for near-field recording, far-field wake-word
 * listening on an array microphone, text dialogs, text-to-speech and voiceprint management.
 * Commands that start, stop or cancel dialogs run on a shared "ispeech" handler thread, TTS start
 * and cancel run on a shared "ttsPlayer" thread, and listener callbacks are posted to the main
 * thread. The engine calls back into the INativeNuiCallback methods for audio data, recognition,
 * dialog, wake-word and TTS events. Those handlers move the integer state kept in mCurrentState
 * and restart far-field listening after each dialog ends. Each callback carrying a dialog id older
 * than the current dialogId is dropped.
 */
package com.alibaba.tv.ispeech.speech;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.alibaba.idst.nui.NuiConfig;
import com.alibaba.idst.nui.VprConfig;
import com.alibaba.tv.ispeech.device.IArrayMicDevice;
import com.alibaba.tv.ispeech.listener.IAsrListener;
import com.alibaba.tv.ispeech.listener.INluListener;
import com.alibaba.tv.ispeech.listener.INuiCallback;
import com.alibaba.tv.ispeech.listener.IVoicePrintListener;
import com.alibaba.tv.ispeech.system.IAudioTrack;
import com.alibaba.tv.ispeech.system.IRecordManager;
import com.alibaba.tv.ispeech.system.IRunEnvironment;
import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.alibaba.tv.ispeech.system.UUID;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;
import com.alibaba.tv.ispeech.utils.UTUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine events are tagged with the id returned by startDialog and compared against dialogId. The
 * state value only ever moves between 1, 2 and 5 in this class. Only state 1 allows TTS playback
 * or a new far-field session. Only state 2 lets microphone volume reach listeners.
 */
public class IDSTSpeech implements Handler.Callback, INativeNuiCallback, IArrayMicSpeech, ISpeechMachine, ITTSPlayer {
  public static final int DIALOG_V1 = 1;
  public static final int DIALOG_V2 = 2;
  private static final String TAG = "IDSTSpeech";
  private static final int MSG_SET_STATE = 101;
  private static final boolean DEBUG_STORAGE_MKDIR = false;
  /**
   * The two handlers are static, so all instances share one speech thread and one TTS thread. They
   * are created lazily in init under the class lock.
   */
  private static Handler speechHandler = null;
  private static Handler ttsHandler = null;
  /**
   * The field is volatile because it is read from the engine callback threads without locking. It
   * is written only in setCurrentState, which holds the instance lock.
   */
  private volatile int mCurrentState = 1;
  private IArrayMicDevice mArrayMicDevice;
  private boolean mArrayMicEnable = true;
  INuiCallback mNuiLis;
  INluListener mNluLis;
  IAsrListener mAsrLis;
  IVoicePrintListener mVprLis;
  private Context mContext;
  private IRecordManager mAudioRecord;
  private IAudioTrack mAudioTrack;
  private ISession mSession;
  IRunEnvironment mRunEnvironment;
  private boolean mTTSPlaying = false;
  private boolean isFarField = false;
  /**
   * Taken from the session at each dialog start and handed to the NLU listener, so a result can be
   * matched to the session that produced it.
   */
  private int sessionId = -1;
  /**
   * Holds the id of the engine dialog in progress, or -1 between a cancel and the next
   * startDialog. Callbacks whose id differs are ignored.
   */
  private int dialogId = -1;
  Handler mHandler;
  private ArrayList<ISpeechMachine.StateChangeListener> stateChangeListeners = new ArrayList<>();
  private ArrayList<ITTSStateListener> ttsStateListeners = new ArrayList<>();
  private ArrayList<ISpeechMachine.IVoiceVolumeListener> voiceVolumeListeners = new ArrayList<>();
  private ArrayList<ITTSVolumeListener> ttsVolumeListeners = new ArrayList<>();
  private ArrayList<ISyncModelData> syncModelDataHandlers = new ArrayList<>();
  /**
   * Minimum gap in milliseconds between microphone volume updates pushed to listeners.
   */
  private int mMinVoiceValueInterval = 200;
  private long mLastVoiceValueTime = 0;
  /**
   * Uptime of the final ASR result and of stopRecord. Their difference is reported as ASR latency.
   * A recordFinishTime of 0 means no stop is pending.
   */
  private long asrFinishTime = 0;
  private long recordFinishTime = 0;
  private long wuwStartTime = 0;
  private String wuwKeywords;
  private IArrayMicDevice.WuwType wuwType;
  /**
   * The latest ASR text, or the wake word for an action wake-up. A dialog result consumes and
   * clears it.
   */
  private String question;
  private String tts;
  /**
   * tts1 is the text most recently handed to startTts. It is copied into tts when the engine
   * signals TTS start, so state and report calls name the text actually playing.
   */
  private String tts1;
  private List<IArrayMicSpeech.DynamicKeyword> dynamicKeywords;
  /**
   * Session id seen by the last dialog result. The one-character ASR rejection uses it so the
   * rejection fires at most once per session.
   */
  private int lastSessionID;

  public IDSTSpeech(Context context, IRecordManager ir, ISession session, IRunEnvironment runEnvironment) {
    mContext = context;
    mAudioRecord = ir;
    mSession = session;
    mRunEnvironment = runEnvironment;
    // The handler is bound to the main looper with this object as callback, so MSG_SET_STATE
    // messages land in handleMessage on the main thread.
    mHandler = new Handler(Looper.getMainLooper(), this);

    new UUID().initUUID(context, "1001", runEnvironment.getLicense());
    UTUtils.getInstance().init((Application) context.getApplicationContext(), runEnvironment.getSpeechPlatformKey());

    // init must run after UUID and UTUtils are set up, because it reports an init event through
    // UTUtils.
    init();
  }

  /**
   * Copies the listener list under its lock and iterates the copy on the main thread. A listener
   * may therefore add or remove listeners from inside onTTSState without disturbing the loop.
   */
  private void dispatchTTSState(final State state, final String tts) {
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "dispatchTTSState state=" + state + ", tts=" + tts);
        ArrayList<ITTSStateListener> tmp = null;
        synchronized (ttsStateListeners) {
          try {
            tmp = (ArrayList<ITTSStateListener>) ttsStateListeners.clone();
          } catch (Throwable e) {
          }
        }

        if (tmp != null) {
          for (ITTSStateListener l : tmp) {
            l.onTTSState(state, tts);
          }
        }
      }
    });
  }

  /**
   * Builds the JSON user data sent to the engine. It starts from the environment's speech params,
   * or an empty object when they are null. Each registered ISyncModelData handler may then mutate
   * it, and the platform key is added when non-empty. The farField flag is only forwarded to the
   * handlers.
   */
  private String getUserData(boolean farField) {
    Map<String, String> sp = mRunEnvironment.getSpeechParams();
    JSONObject json;
    if (sp != null) {
      json = new JSONObject(sp);
    } else {
      json = new JSONObject();
    }
    onSyncModelData(json, farField);

    String key = mRunEnvironment.getSpeechPlatformKey();
    if (!TextUtils.isEmpty(key)) {
      try {
        json.put("platformKey", key);
      } catch (Throwable e) {
      }
    }

    return json.toString();
  }

  /**
   * Does nothing beyond logging when CommonUtils fails to copy the asset data. In that case the
   * handler threads are not created and the engine is not initialized.
   */
  private void init() {
    if (CommonUtils.copyAssetsData(mContext)) {
      Log.i(TAG, "copy assets data done");

      // The class lock makes thread creation happen once per process, even when several instances
      // initialize concurrently. A later reset reuses the existing threads.
      synchronized (IDSTSpeech.class) {
        if (speechHandler == null) {
          HandlerThread thread = new HandlerThread("ispeech");
          thread.start();
          speechHandler = new Handler(thread.getLooper());
          thread.setContextClassLoader(mContext.getClassLoader());
        }

        if (ttsHandler == null) {
          HandlerThread thread = new HandlerThread("ttsPlayer");
          thread.start();
          ttsHandler = new Handler(thread.getLooper());
          thread.setContextClassLoader(mContext.getClassLoader());
        }
      }

      //获取工作目录
      String workPath = CommonUtils.getModelPath(mContext);
      //获取设备ID
      String deviceId;

      NuiConfig config = new NuiConfig();
      // When the debug system property equals "1", a fixed gateway, key and token replace the
      // environment values. Otherwise any empty environment value falls back to a fixed default,
      // and the host is set only when one is provided.
      if ("1".equals(ASRSystemProUtils.getSystemProperties("debug.alitvasr.idstserver"))) {
        config.setUrl("ws://pre-nls-gateway-inner.aliyuncs.com:80/ws/v1");
        config.setKey("YOUR_DEBUG_APP_KEY");
        config.setToken("YOUR_DEBUG_TOKEN");
      } else {
        String url = mRunEnvironment.getUrl();
        if (TextUtils.isEmpty(url)) {
          url = "wss://nls-gateway-inner.aliyuncs.com:443/ws/v1";
        }
        config.setUrl(url);

        String host = mRunEnvironment.getHost();
        if (!TextUtils.isEmpty(host)) {
          config.setHost(host);
        }

        String key = mRunEnvironment.getAppKey();
        if (TextUtils.isEmpty(key)) {
          key = "YOUR_APP_KEY";
        }
        config.setKey(key);

        String token = mRunEnvironment.getToken();
        if (TextUtils.isEmpty(token)) {
          token = "YOUR_TOKEN";
        }
        config.setToken(token);
      }

      config.setWorkspace(workPath);

      deviceId = mRunEnvironment.getDeviceId();
      Log.i(TAG, "nuiConfig deviceId:" + deviceId);

      config.setDeviceID(deviceId);
      NativeNui.GetInstance().setContext(mContext);
      // The millisecond timestamp gives every init its own engine log directory under external
      // storage.
      String logDirPath = Environment.getExternalStorageDirectory().toString() + "/alitvlog/debug_" + System.currentTimeMillis();

      // The engine keeps this instance as its callback, so every INativeNuiCallback method below
      // is driven from here on.
      int result = NativeNui.GetInstance().initialize(config, this, logDirPath, Constants.PhoneType.fromInt(1));
      Log.i(TAG, "result = " + result);

      HashMap<String, String> paramMap = new HashMap<>();
      paramMap.put("global_config", UTUtils.getGlobalConfigString());
      paramMap.put("service_config", JSON.toJSONString(config));
      UTUtils.getInstance().reportVPMEvent(mContext, "program_init", "init", "", paramMap);

      // The returned string is discarded. The call is made for its side effects: running the sync
      // handlers and recording memory, locale, system, package and scene info in UTUtils.
      getUserData(false);
    } else {
      Log.i(TAG, "copy assets failed");
    }
  }

  /**
   * Notifies the optional INuiCallback first, then reports the error code and instruction as a
   * "service_error" event, even when no listener is set.
   */
  private void onError(int what, String handleInstruction, String description) {
    if (mNuiLis != null) {
      mNuiLis.onError(what, handleInstruction, description);
    }
    HashMap<String, String> map = new HashMap<>();
    map.put("type", String.valueOf(what));
    map.put("reason", handleInstruction);
    UTUtils.getInstance().reportVPMEvent(mContext, "service_error", String.valueOf(what), handleInstruction, map);
  }

  /**
   * Central dispatcher for engine events. An INuiCallback that returns true consumes the event
   * entirely, so no dialog-id check, state change or listener call follows. After that, only
   * EVENT_TEXT2ACTION_DIALOG_RESULT is accepted from a dialog other than the current one. Every
   * other branch restarts far-field listening when the array mic is enabled.
   */
  private void onNuiEvent(final Constants.NuiEvent nuiEvent, final int callbackDialogId, int asrResultIndex,
                          int asrResultErrorCode, final KwsResult kwsResult, final AsrResult result) {
    Log.i(TAG, "onNuiEvent event=" + nuiEvent);
    Log.i(TAG, "uuid=" + UUID.getUUID());

    if (mNuiLis != null) {
      if (mNuiLis.onNuiEventCallback(nuiEvent, asrResultIndex, asrResultErrorCode, kwsResult, result)) {
        return;
      }
    }

    // startTextDialog never assigns dialogId, and text-to-action results skip this comparison.
    if (nuiEvent != Constants.NuiEvent.EVENT_TEXT2ACTION_DIALOG_RESULT && dialogId != callbackDialogId) {
      Log.w(TAG, String.format("onNuiEventCallback dialog id dismatch. (%d != (%d))", dialogId, callbackDialogId));
      return;
    }

    if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
      String text = null;
      boolean isLast = false;
      String syncId = "-1";
      try {
        JSONObject jsonObject = null;
        // The header name "RecognitionCompleted" marks the final result. A parse failure leaves
        // text null and isLast false, so the event is forwarded as a non-final null stream.
        jsonObject = new JSONObject(result.asrResult);

        JSONObject header = jsonObject.optJSONObject("header");
        JSONObject payload = jsonObject.optJSONObject("payload");
        if (header != null) {
          isLast = "RecognitionCompleted".equals(header.optString("name"));
          syncId = header.optString("status", "-1");
          UTUtils.setLastSyncTaskId(header.optString("task_id", ""));
        }
        if (payload != null) {
          text = payload.optString("result");
        }

        Log.d(TAG, "asr header=" + header);
        Log.d(TAG, "asr result=" + text);
      } catch (Throwable e) {

      }
      question = text;
      final String asrText = text;
      final boolean finish = isLast;

      if (isLast) {
        asrFinishTime = SystemClock.uptimeMillis();
        // Only a final result moves state 2 to 5. A final result arriving in any other state
        // leaves the state unchanged.
        if (mCurrentState == 2) {
          dispatchSetCurrentState(5);
        }
      }
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (mAsrLis != null) {
            mAsrLis.onStream(asrText, finish);

          }
        }
      });
      if (isLast) {
        // recordFinishTime is written on the speech thread by stopRecord, so it is read and reset
        // there too. For example, stopRecord at uptime 1000 and a final result at 1350 report 350
        // ms, and the reset to 0 stops a second report.
        runOnSpeechThread(new Runnable() {
          @Override
          public void run() {
            if (recordFinishTime > 0) {//可能会丢最后一次的统计数据
              Reporter.reportPerformance(asrText, "asr_result", "", asrFinishTime - recordFinishTime, isFarField);
              recordFinishTime = 0;
            }
          }
        });

        final HashMap<String, String> map = new HashMap<>();
        map.put("status", syncId);
        map.put("result", text);
        UTUtils.getInstance().reportVPMEvent(mContext, "asr_result", syncId, text, map);
        UTUtils.setLastASRFinishTime(System.currentTimeMillis());
        Reporter.reportEvent("asr_result", map);
      }
    } else if (nuiEvent == Constants.NuiEvent.EVENT_DIALOG_RESULT
        || nuiEvent == Constants.NuiEvent.EVENT_TEXT2ACTION_DIALOG_RESULT) {
      // The question is taken and cleared before parsing, so a later dialog result cannot reuse
      // the same ASR text.
      final String asr = question;
      question = null;
      //需要考虑处理回复内容缓存优化
      final long now = SystemClock.uptimeMillis();
      String dialogResult = null;
      int dialogResultMode = DIALOG_V1;
      JSONObject action = null;
      // A one-character question in a session not yet seen is rejected as ERROR_ASR_ONE_WORD_ERROR
      // instead of being parsed. For example, with lastSessionID 6 and session 7, a question of
      // length 1 takes this branch and sets lastSessionID to 7. A second one-character question in
      // session 7 is then parsed normally.
      if (lastSessionID != mSession.getSessionId() && asr != null && asr.length() == 1) {
        lastSessionID = mSession.getSessionId();
        Log.e(TAG, "asr:" + asr + " asr data len:" + asr.length());
        dispatchSetCurrentState(1);
        if (isArrayMicEnable()) {
          startArrayMic();
        }
        runOnUIThread(new Runnable() {
          @Override
          public void run() {
            onError(Error.ERROR_ASR_ONE_WORD_ERROR.code, Error.ERROR_ASR_ONE_WORD_ERROR.message, "");
          }
        });
      } else {
        lastSessionID = mSession.getSessionId();
        try {
          JSONObject jsonObject = new JSONObject(result.asrResult);
          JSONObject header = jsonObject.optJSONObject("header");
          JSONObject payload = jsonObject.optJSONObject("payload");
          if (header != null) {
            UTUtils.setLastSyncTaskId(header.optString("task_id", ""));
          }
          if (payload != null) {
            // The payload's action_context string is preferred and yields DIALOG_V1. When it is
            // empty, the whole payload is passed on as text and the mode becomes DIALOG_V2.
            dialogResult = payload.optString("action_context");
            if (TextUtils.isEmpty(dialogResult)) {
              dialogResult = payload.toString();
              dialogResultMode = DIALOG_V2;
            }
          }
          Log.d(TAG, "dialog header=" + header);
          if (APPLog.ENABLE_DEBUG) {
            APPLog.show(TAG, dialogResult);
          }
        } catch (Throwable e) {

        }
        final long parseEnd = SystemClock.uptimeMillis();
        Reporter.reportPerformance(asr, "dialog_parse", "", parseEnd - now, isFarField);
        // State returns to 1 before listeners run. far-field restart at the startArrayMic call
        // below therefore passes its state-1 check.
        dispatchSetCurrentState(1);

        // A dialog result that is empty or is not a JSON object leaves action null. That takes the
        // ERROR_DIALOG_RESULT_EMPTY branch and tags the report with EXTRA_DATA_IS_NULL.
        if (!TextUtils.isEmpty(dialogResult)) {
          try {
            action = new JSONObject(dialogResult);
          } catch (Throwable e) {
          }
        }
        if (isArrayMicEnable()) {
          startArrayMic();
        }
        String extraData = "";
        if (action != null) {
          Log.i(TAG, "onSpeechResult");

          final int dialogSessionId = sessionId;
          final JSONObject jsonObject = action;
          final String rawResult = dialogResult;
          final int kind = dialogResultMode;
          // Reports how long the result waited for the main thread, calls the NLU listener, then
          // reports the total since the event arrived. Nothing is reported when no NLU listener is
          // set.
          runOnUIThread(new Runnable() {
            @Override
            public void run() {
              if (mNluLis != null) {
                Reporter.reportPerformance(asr, "nlu_schedule", "", SystemClock.uptimeMillis() - parseEnd, isFarField);
                APPLog.d(TAG, "onSpeechResult, sessionID:" + dialogSessionId);
                mNluLis.onSpeechResult(asr, jsonObject, rawResult, dialogSessionId, kind);

                Reporter.reportPerformance(asr, "dialog_all", "", SystemClock.uptimeMillis() - now, isFarField);
              }
            }
          });
        } else {
          final String handlerInstruction = Error.ERROR_DIALOG_RESULT_EMPTY.message;
          Log.i(TAG, "onSpeechResult " + handlerInstruction);
          extraData = "EXTRA_DATA_IS_NULL";
          runOnUIThread(new Runnable() {
            @Override
            public void run() {
              onError(Error.ERROR_DIALOG_RESULT_EMPTY.code, Error.ERROR_DIALOG_RESULT_EMPTY.message, asr);
            }
          });
        }

        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("raw_result", dialogResult);
        long currentTime = System.currentTimeMillis();
        UTUtils.setLastDialogResultTime(currentTime);
        long lastASRFinishTime = UTUtils.getLastASRFinishTime();
        // The time since the last final ASR result is added only when that time is set and earlier
        // than now. It is then cleared so one ASR result is counted against at most one dialog
        // result.
        if (lastASRFinishTime > 0 && lastASRFinishTime < currentTime) {
          paramMap.put("time_consuming", String.valueOf(currentTime - lastASRFinishTime));
          UTUtils.setLastASRFinishTime(0);
        }
        UTUtils.getInstance().reportVPMEvent(mContext, "dialog_result", String.valueOf(extraData), "", paramMap);
        // Raising asrFinishTime to recordFinishTime measures the dialog latency from whichever
        // came later, the stop of recording or the final ASR result.
        if (asrFinishTime < recordFinishTime) {
          asrFinishTime = recordFinishTime;
        }
        if (asrFinishTime > 0) {//可能会丢最后一次的统计数据
          Reporter.reportPerformance(asr, "dialog", "", now - asrFinishTime, isFarField);
        }
      }
    } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
      question = null;
      // The pending stop time is cleared on the speech thread, matching where stopRecord writes
      // it, so a failed dialog reports no ASR latency.
      runOnSpeechThread(new Runnable() {
        @Override
        public void run() {
          recordFinishTime = 0;
        }
      });
      dispatchSetCurrentState(1);
      if (isArrayMicEnable()) {
        startArrayMic();
      }
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          onError(Error.ERROR_ASR_ERROR.code, Error.ERROR_ASR_ERROR.message, "");

        }
      });

    } else if (nuiEvent == Constants.NuiEvent.EVENT_CONNECTION_ERROR) {
      question = null;
      runOnSpeechThread(new Runnable() {
        @Override
        public void run() {
          recordFinishTime = 0;
        }
      });
      dispatchSetCurrentState(1);
      if (isArrayMicEnable()) {
        startArrayMic();
      }
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          onError(Error.ERROR_NETWORK_ERROR.code, Error.ERROR_NETWORK_ERROR.message, "");

        }
      });
    } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_TIMEOUT || nuiEvent == Constants.NuiEvent.EVENT_ONESHOT_TIMEOUT) {
      // Both timeouts end the dialog and restart listening. The matching device callback is
      // forwarded only in far-field mode and only when a device is attached.
      Log.i(TAG, "Get ERROR MESSAGE = " + nuiEvent);
      dispatchSetCurrentState(1);
      if (isArrayMicEnable()) {
        startArrayMic();
      }
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (isFarField && mArrayMicDevice != null) {
            if (nuiEvent == Constants.NuiEvent.EVENT_ONESHOT_TIMEOUT) {
              mArrayMicDevice.dispatchOneshotTimeout();
            } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_TIMEOUT) {
              mArrayMicDevice.dispatchVadTimeout();
            }
          }
        }
      });
    } else if (nuiEvent == Constants.NuiEvent.EVENT_WUW_CONFIRM) {
      // Wake-word events form a sequence. EVENT_WUW records the keyword and type, and
      // EVENT_WUW_CONFIRM or EVENT_WUW_REJECT then resolves them using the stored values.
      onWuwConfirmEvent(kwsResult);
    } else if (nuiEvent == Constants.NuiEvent.EVENT_WUW) {
      onWuwEvent(kwsResult);
    } else if (nuiEvent == Constants.NuiEvent.EVENT_WUW_REJECT) {
      onWuwRejectEvent(kwsResult);
    } else if (nuiEvent == Constants.NuiEvent.EVENT_WUW_HINT) {
      if (mArrayMicDevice != null) {
        mArrayMicDevice.dispatchWuwHint(true);
      }
    }
  }

  private void onSyncModelData(JSONObject userData, boolean isFarField) {
    for (int i = 0; i < syncModelDataHandlers.size(); ++i) {
      syncModelDataHandlers.get(i).onSyncModelData(userData, isFarField);
    }
    // Memory and locale need no key, so they are recorded first. getString throws if a key is
    // missing, and the catch then skips the remaining info setters.
    UTUtils.setLastSyncMemory(String.valueOf(UTUtils.getSumMemory(mContext)));
    com.alibaba.fastjson.JSONObject localeInfo = UTUtils.getLocalInfo(mContext);
    if (localeInfo != null) {
      UTUtils.setLastSyncLocaleInfo(localeInfo.toString());
    }
    try {
      UTUtils.setLastSyncSystemInfo(userData.getString("systemInfo"));
      UTUtils.setLastSyncAppInfo(userData.getString("packageInfo"));
      UTUtils.setLastSyncSceneInfo(userData.getString("sceneInfo"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs inline when already on the speech looper, preserving ordering with the caller's own work
   * there. Otherwise the runnable is posted to the end of that thread's queue. The TTS and UI
   * variants below follow the same rule.
   */
  private void runOnSpeechThread(Runnable r) {
    if (Looper.myLooper() == speechHandler.getLooper()) {
      r.run();
    } else {
      speechHandler.post(r);
    }
  }

  private void runOnTTSThread(Runnable r) {
    if (Looper.myLooper() == ttsHandler.getLooper()) {
      r.run();
    } else {
      ttsHandler.post(r);
    }
  }

  private void runOnUIThread(Runnable r) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
    } else {
      mHandler.post(r);
    }
  }

  private void syncModelData(boolean handleCallBack) {
    // handleCallBack is forwarded to getUserData as the far-field flag given to the sync handlers.
    NativeNui.GetInstance().setParam("ParamUserData", getUserData(handleCallBack));
  }

  /**
   * Duplicate listeners are skipped, so each listener is notified at most once per change. The
   * other add methods with a lock follow the same rule.
   */
  @Override
  public void addOnStateChangeListener(ISpeechMachine.StateChangeListener l) {
    synchronized (stateChangeListeners) {
      if (!stateChangeListeners.contains(l)) {
        stateChangeListeners.add(l);
      }
    }

  }

  /**
   * Unlike the listener adders, this neither locks nor checks for duplicates, so adding a handler
   * twice makes it run twice.
   */
  public void addSyncModelDataHandler(ISyncModelData handler) {
    syncModelDataHandlers.add(handler);
  }

  @Override
  public void addTTSStateListener(ITTSStateListener l) {
    synchronized (ttsStateListeners) {
      if (!ttsStateListeners.contains(l)) {
        ttsStateListeners.add(l);
      }
    }
  }

  @Override
  public void addTTSVolumeListener(ITTSVolumeListener l) {
    synchronized (ttsVolumeListeners) {
      if (!ttsVolumeListeners.contains(l)) {
        ttsVolumeListeners.add(l);
      }
    }
  }

  @Override
  public void addVoiceVolumeListener(ISpeechMachine.IVoiceVolumeListener l) {
    synchronized (voiceVolumeListeners) {
      if (!voiceVolumeListeners.contains(l)) {
        voiceVolumeListeners.add(l);
      }
    }

  }

  @Override
  public void cancel() {
    cancel(true);
  }

  /**
   * State drops to 1 at once for callers. The speech thread then cancels the engine dialog and
   * sets 1 again, overriding any state posted in between. Far-field listening restarts only when
   * playList is true and the array mic is enabled.
   */
  @Override
  public void cancel(boolean playList) {
    dispatchSetCurrentState(1);
    final boolean startNext = playList;
    runOnSpeechThread(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "cancelDialog startNext=" + startNext);
        if (!NativeNui.GetInstance().cancelDialog()) {
          Log.i(TAG, "cancelDialog failed, why???");
        }
        if (mArrayMicDevice != null) {
          mArrayMicDevice.dispatchWuwHint(false);
        }
        dispatchSetCurrentState(1);
        if (startNext && isArrayMicEnable()) {
          startArrayMic();
        }
      }
    });
  }

  @Override
  public void cancelDynamicKeyword(boolean playList) {
    // Clearing the stored dynamic keywords under the class lock means the next startArrayMic(null)
    // sends no picture list.
    synchronized (IDSTSpeech.class) {
      dynamicKeywords = null;
    }
    cancel(playList);
  }

  public boolean cancelVprRegister() {
    return NativeNui.GetInstance().vprCancelRegisterUser();
  }

  public boolean deleteVpr(String serverId, String groupID, String userID) {
    VprConfig vprConfig = new VprConfig();
    vprConfig.setServiceId(serverId);
    vprConfig.setGroupId(groupID);
    vprConfig.setUserId(userID);
    return NativeNui.GetInstance().vprDeleteUser(vprConfig);
  }

  /**
   * Pending MSG_SET_STATE messages are removed first, so when several changes are queued from
   * background threads only the newest is applied. On the main thread the state is set
   * synchronously.
   */
  void dispatchSetCurrentState(int state) {
    mHandler.removeMessages(MSG_SET_STATE);
    if (Looper.myLooper() == Looper.getMainLooper()) {
      setCurrentState(state);
    } else {
      mHandler.obtainMessage(MSG_SET_STATE, state, 0).sendToTarget();
    }
  }

  @Override
  public int getCurrentState() {
    synchronized (this) {
      return mCurrentState;
    }
  }

  @Override
  public List<WakeUpWord> getWuwList() {
    // Reverses setWuwList: the engine value is read as {"words": [...]}. Null is returned when the
    // value is empty, not a JSON object, or has no "words" key.
    String wuwList = NativeNui.GetInstance().getParam("ParamWuwList");
    if (!TextUtils.isEmpty(wuwList)) {
      com.alibaba.fastjson.JSONObject json = JSON.parseObject(wuwList);
      if (json != null && json.containsKey("words")) {
        return JSON.parseArray(json.getJSONArray("words").toString(), WakeUpWord.class);
      }
    }
    return null;
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == MSG_SET_STATE) {
      setCurrentState(msg.arg1);
    }
    // Returning false lets the Handler run its default handling after the state is applied.
    return false;
  }

  @Override
  public boolean isArrayMicEnable() {
    // Far-field listening needs the local switch, an attached device and the device's own enable
    // flag to all hold.
    return mArrayMicEnable && mArrayMicDevice != null && mArrayMicDevice.isEnable();
  }

  @Override
  public void onNuiAudioStateChanged(Constants.AudioState audioState, int callbackDialogId) {
    // Open starts the recorder and close destroys it. Pause also tells the array-mic device that
    // recording ended, but only for the current far-field dialog.
    if (audioState == Constants.AudioState.STATE_OPEN) {
      Log.i(TAG, "audio recorder start");
      if (mAudioRecord != null) {
        mAudioRecord.start();
      }
      Log.i(TAG, "audio recorder start done");
    } else if (audioState == Constants.AudioState.STATE_CLOSE) {
      Log.i(TAG, "audio recorder close");
      if (mAudioRecord != null) {
        mAudioRecord.destroy();
      }
    } else if (audioState == Constants.AudioState.STATE_PAUSE) {
      Log.i(TAG, "audio recorder pause");
      if (dialogId == callbackDialogId && isFarField && mArrayMicDevice != null) {
        runOnUIThread(new Runnable() {
          @Override
          public void run() {
            if (mArrayMicDevice != null) {
              mArrayMicDevice.dispatchRecordEnd();
            }
          }
        });
      }
      if (mAudioRecord != null) {
        mAudioRecord.pause();
      }
    }
  }

  @Override
  public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int callbackDialogId, int asrResultIndex,
                                 int asrResultErrorCode, final KwsResult kwsResult, final AsrResult result) {
    Log.i(TAG, "onNuiEventCallback event=" + nuiEvent);
    onNuiEvent(nuiEvent, callbackDialogId, asrResultIndex, asrResultErrorCode, kwsResult, result);
  }

  /**
   * Fills the engine's buffer from the recorder and returns the byte count. It returns 0 when no
   * recorder is set, when the dialog id is stale, or when reading throws.
   */
  @Override
  public int onNuiNeedAudioData(byte[] buffer, int len, int callbackDialogId) {
    if (mAudioRecord != null) {
      if (dialogId != callbackDialogId) {
        Log.w(TAG, String.format("onNuiNeedAudioData dialog id dismatch. (%d != (%d))", dialogId, callbackDialogId));
        return 0;
      }
      int size;
      try {
        size = mAudioRecord.readData(buffer, len);
      } catch (Throwable e) {
        Log.w(TAG, "onNuiNeedAudioData", e);
        size = 0;
      }
      // Volume is computed only in state 2 with listeners present, and at most once per
      // mMinVoiceValueInterval. For example, after an update at uptime 5000, a read at 5150 is
      // skipped (150 is not above 200) and a read at 5201 updates. Negative values are clamped to
      // 0.
      if (size >= 0 && mCurrentState == 2 && !voiceVolumeListeners.isEmpty()) {
        long last = mLastVoiceValueTime;
        long mNow = SystemClock.uptimeMillis();
        if (mNow - last > mMinVoiceValueInterval) {
          mLastVoiceValueTime = mNow;
          int value = mAudioRecord.getVoiceVolume(buffer, size);
          if (value < 0) {
            value = 0;
          }
          final int vol = value;
          runOnUIThread(new Runnable() {
            @Override
            public void run() {
              // The state and listener checks repeat on the main thread because recording may have
              // ended while the runnable was queued.
              if (!voiceVolumeListeners.isEmpty() && mCurrentState == 2) {
                synchronized (voiceVolumeListeners) {
                  final int len = voiceVolumeListeners.size();
                  for (int i = 0; i < len; ++i) {
                    voiceVolumeListeners.get(i).onVolume(vol);
                  }
                }
              }
            }
          });

        }
      }

      return size;
    }
    return 0;
  }

  @Override
  public void onNuiOtaEventCallback(Constants.OtaEvent otaEvent, int i, String s) {

  }

  @Override
  public String onNuiOtaGetVersionCallback(int i, String s) {

    return null;
  }

  @Override
  public boolean onNuiOtaUpgraderCallback(int i, String s) {
    return false;
  }

  /**
   * Supplies fresh user data only when the environment asks for an update. Audio source 1 is the
   * source startArrayMic selects, so it is treated as far field. Returning null leaves the
   * engine's user data unchanged.
   */
  @Override
  public String onNuiRequestUpdateCallback() {
    if (mRunEnvironment.requestUpdateUserData()) {
      boolean isFar = mAudioRecord.getCurrentAudioSource() == 1;
      Log.i(TAG, "update user data, isFar:" + isFar);
      return getUserData(isFar);
    } else {
      return null;
    }
  }

  /**
   * Each chunk of synthesized audio fires a STREAMING state and is written to the track, if one is
   * set.
   */
  @Override
  public void onNuiTtsDataCallback(byte[] data) {
    Log.i(TAG, "onNuiTtsDataCallback " + data.length);
    dispatchTTSState(State.STREAMING, tts);
    //数据回调
    if (mAudioTrack != null) {
      mAudioTrack.writeData(data, 0, data.length);
    }
  }

  @Override
  public void onNuiTtsEventCallback(Constants.NuiTtsEvent ttsEvent) {
    if (ttsEvent == Constants.NuiTtsEvent.TTS_EVENT_START) {//开始
      Log.i(TAG, "audio track start");
      // Copying tts1 here ties every later STREAMING, END, CANCEL and ERROR notification to the
      // text that this start belongs to.
      tts = tts1;
      dispatchTTSState(State.START, tts);
      if (mAudioTrack != null) {
        mAudioTrack.play();
      }
      //语音合成播报统计
      UTUtils.getInstance().submitPlayTts(mContext, tts, mContext.getPackageName(), UTUtils.getAsrTtsName());
      HashMap<String, String> paramMap = new HashMap<>();
      paramMap.put("text", tts);
      paramMap.put("voiceName", UTUtils.getAsrTtsName());
      UTUtils.getInstance().reportVPMEvent(mContext, "broadcast", "begin", tts, paramMap);
    } else if (ttsEvent == Constants.NuiTtsEvent.TTS_EVENT_CANCEL) {
      Log.i(TAG, "audio track cancel");
      if (mAudioTrack != null) {
        mAudioTrack.stop();
      }
      dispatchTTSState(State.CANCEL, tts);
      UTUtils.getInstance().reportVPMEvent(mContext, "broadcast", "cancel", tts, null);
      if (!TextUtils.isEmpty(UTUtils.getAsrTtsName())) {
        UTUtils.getInstance().submitCancelPlayTts(mContext, mContext.getPackageName(), UTUtils.getAsrTtsName());
      }
    } else if (ttsEvent == Constants.NuiTtsEvent.TTS_EVENT_END) {//结束
      Log.i(TAG, "audio track end");
      if (mAudioTrack != null) {
        mAudioTrack.stop();
      }
      dispatchTTSState(State.END, tts);
      UTUtils.getInstance().reportVPMEvent(mContext, "broadcast", "end", tts, null);
    } else if (ttsEvent == Constants.NuiTtsEvent.TTS_EVENT_ERROR) {
      Log.i(TAG, "audio track error");
      if (mAudioTrack != null) {
        // An error cancels the track, while cancel and end only stop it.
        mAudioTrack.cancel();
      }
      dispatchTTSState(State.ERROR, tts);
      UTUtils.getInstance().reportVPMEvent(mContext, "broadcast", "error", tts, null);
    }
    Log.i(TAG, "audio track event=" + ttsEvent);
  }

  @Override
  public void onNuiTtsVolCallback(final int i) {
    // mTTSPlaying is checked twice, before posting and on the main thread, because stopTTS clears
    // it on the main thread between the two.
    if (!ttsVolumeListeners.isEmpty() && mTTSPlaying) {
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (!ttsVolumeListeners.isEmpty() && mTTSPlaying) {
            synchronized (ttsVolumeListeners) {
              int len = ttsVolumeListeners.size();
              for (int j = 0; j < len; ++j) {
                ttsVolumeListeners.get(j).onTTSVolume(i);
              }
            }

          }
        }
      });
    }
  }

  @Override
  public void onNuiVprEventCallback(final Constants.VprEvent event) {
    Log.i(TAG, "onNuiVprEventCallback " + event);
    // EVENT_VPR_NONE is ignored. Each other voiceprint event is mapped to one listener method on
    // the main thread, and events not listed are dropped.
    if (mVprLis != null && event != Constants.VprEvent.EVENT_VPR_NONE) {
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (event == Constants.VprEvent.EVENT_VPR_REGISTER_START) {
            mVprLis.onRegisterStart();
          } else if (event == Constants.VprEvent.EVENT_VPR_REGISTER_DONE) {
            mVprLis.onRegisterDone();
          } else if (event == Constants.VprEvent.EVENT_VPR_REGISTER_FAILED) {
            mVprLis.onRegisterFailed();
          } else if (event == Constants.VprEvent.EVENT_VPR_UPDATE_START) {
            mVprLis.onUpdateStart();
          } else if (event == Constants.VprEvent.EVENT_VPR_UPDATE_DONE) {
            mVprLis.onUpdateDone();
          } else if (event == Constants.VprEvent.EVENT_VPR_UPDATE_FAIL) {
            mVprLis.onUpdateFailed();
          } else if (event == Constants.VprEvent.EVENT_VPR_DELETE_DONE) {
            mVprLis.onDeleteDone();
          } else if (event == Constants.VprEvent.EVENT_VPR_DELETE_FAIL) {
            mVprLis.onDeleteFailed();
          }
        }
      });
    }
  }

  /**
   * Called on the main thread from setCurrentState. Listeners are iterated over a copy, so they
   * may unregister during the callback.
   */
  protected void onStateChange(int state) {
    Log.d(TAG, "onStateChange " + state);
    ArrayList<ISpeechMachine.StateChangeListener> tmp = null;
    synchronized (stateChangeListeners) {
      try {
        tmp = (ArrayList<ISpeechMachine.StateChangeListener>) stateChangeListeners.clone();
      } catch (Throwable e) {

      }
    }

    if (tmp != null) {
      for (ISpeechMachine.StateChangeListener l : tmp) {
        l.onStateChange(state);
      }
    }
  }

  /**
   * Uses the keyword and type stored by the preceding EVENT_WUW. Latency since that event is
   * reported only when it parsed successfully. The type is reset afterwards so a later confirm
   * without a new wake-up reports TYPE_UNKNOWN.
   */
  void onWuwConfirmEvent(final KwsResult kwsResult) {
    if (APPLog.ENABLE_DEBUG) {
      Log.d(TAG, "onWuwConfirmEvent kws=" + wuwKeywords + " type=" + wuwType);
    }
    onWuwEvent(IArrayMicDevice.WuwState.CONFIRM, wuwKeywords, wuwType);
    if (wuwStartTime > 0) {
      Reporter.reportPerformance(wuwKeywords, "wuw_confirm", wuwType.name(), SystemClock.uptimeMillis() - wuwStartTime, true);
    }
    wuwType = IArrayMicDevice.WuwType.TYPE_UNKNOWN;
  }

  void onWuwEvent(final KwsResult kwsResult) {
    // The start time is cleared first, so a null or unparsable result leaves no pending timer for
    // confirm or reject to report.
    wuwStartTime = 0;
    if (kwsResult == null || TextUtils.isEmpty(kwsResult.kws)) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(kwsResult.kws);
      if (APPLog.ENABLE_DEBUG) {
        Log.d(TAG, "onWuwEvent kws=" + jsonObject);
      }
      IArrayMicDevice.WuwState state = IArrayMicDevice.WuwState.PRE_AWAKEN;
      wuwKeywords = jsonObject.optString("word", "");
      wuwType = IArrayMicDevice.WuwType.fromInt(kwsResult.type.getCode());
      onWuwEvent(state, wuwKeywords, wuwType);
      wuwStartTime = SystemClock.uptimeMillis();
    } catch (Throwable e) {
      wuwType = IArrayMicDevice.WuwType.TYPE_UNKNOWN;
    }
  }

  /**
   * Confirmation stops any TTS and moves state 1 to 2. For ACTION and PREFIX types it also emits
   * the current question to the ASR listener as a final stream. For ACTION, that question is the
   * wake word itself.
   */
  void onWuwEvent(final IArrayMicDevice.WuwState state, final String keywords, final IArrayMicDevice.WuwType type) {
    if (state == IArrayMicDevice.WuwState.CONFIRM) {
      if (type == IArrayMicDevice.WuwType.TYPE_ACTION) {
        question = wuwKeywords;
      }
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (mTTSPlaying) {
            stopTTS();
          }
        }
      });
      if (mCurrentState == 1) {
        dispatchSetCurrentState(2);
      }
    }
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (mArrayMicDevice != null) {
          mArrayMicDevice.dispatchWuwEvent(state, keywords, type);
        }
      }
    });

    if (state == IArrayMicDevice.WuwState.CONFIRM
        && (type == IArrayMicDevice.WuwType.TYPE_ACTION || type == IArrayMicDevice.WuwType.TYPE_PREFIX)) {
      final String asr = question;
      if (!TextUtils.isEmpty(asr)) {
        runOnUIThread(new Runnable() {
          @Override
          public void run() {
            if (mAsrLis != null) {
              mAsrLis.onStream(asr, true);
            }
          }
        });
      }
    }
    // The report status names the phase: pre-awaken, remote confirm or remote fake. Confirm adds
    // time_consuming since the pre-awaken and clears the stored time so it is counted once.
    HashMap<String, String> paramMap = new HashMap<>();
    String status = null;
    if (state == IArrayMicDevice.WuwState.PRE_AWAKEN) {
      UTUtils.setLastRecordingTime(System.currentTimeMillis());
      UTUtils.setLastLocalKWSTime(System.currentTimeMillis());
      status = "KWS_STATUS_PRE";
    } else if (state == IArrayMicDevice.WuwState.CONFIRM) {
      long lastKWSTime = UTUtils.getLastLocalKWSTime();
      long now = System.currentTimeMillis();
      if (lastKWSTime > 0 && lastKWSTime < now) {
        paramMap.put("time_consuming", String.valueOf(now - lastKWSTime));
        UTUtils.setLastLocalKWSTime(0);
      }
      status = "KWS_STATUS_REMOTE_CONFIRM";
    } else if (state == IArrayMicDevice.WuwState.REJECT) {
      status = "KWS_STATUS_REMOTE_FAKE";
    }
    paramMap.put("status", String.valueOf(state));
    paramMap.put("key_word_type", String.valueOf(wuwType));
    paramMap.put("key_word", wuwKeywords);
    paramMap.put("session", String.valueOf(mSession.getSessionId()));
    UTUtils.getInstance().reportVPMEvent(mContext, "key_word_spotted", String.valueOf(state), status, paramMap);
  }

  /**
   * A rejected wake-up is reported with its latency, and far-field listening is restarted because
   * the engine dialog has ended.
   */
  void onWuwRejectEvent(final KwsResult kwsResult) {
    if (APPLog.ENABLE_DEBUG) {
      Log.d(TAG, "onWuwRejectEvent kws=" + wuwKeywords + " type=" + wuwType);
    }
    onWuwEvent(IArrayMicDevice.WuwState.REJECT, wuwKeywords, wuwType);
    if (wuwStartTime > 0) {
      Reporter.reportPerformance(wuwKeywords, "wuw_reject", wuwType.name(), SystemClock.uptimeMillis() - wuwStartTime, true);
    }
    if (isArrayMicEnable()) {
      startArrayMic();
    }
    wuwType = IArrayMicDevice.WuwType.TYPE_UNKNOWN;
  }

  /**
   * Always returns true, even when the request is ignored. On the main thread, playback is skipped
   * unless state is 1. Otherwise any current TTS is stopped before the new text is recorded and
   * startTts is queued on the TTS thread.
   */
  @Override
  public boolean playTTS(final String text) {
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (mCurrentState != 1) {
          Log.d(TAG, "playTTS ignore, currentState=" + mCurrentState);
          return;
        }
        Log.d(TAG, "playTTS tts=" + text);
        stopTTS();
        tts1 = text;
        mTTSPlaying = true;
        runOnTTSThread(new Runnable() {
          @Override
          public void run() {
            NativeNui.GetInstance().startTts(text);
          }
        });
      }
    });

    return true;
  }

  public boolean registerVpr(String serverId, String groupId, String userId) {
    VprConfig vprConfig = new VprConfig();
    vprConfig.setServiceId(serverId);
    vprConfig.setGroupId(groupId);
    vprConfig.setUserId(userId);
    return NativeNui.GetInstance().vprRegisterUser(vprConfig);
  }

  @Override
  public void removeOnStateChangeListener(ISpeechMachine.StateChangeListener l) {
    synchronized (stateChangeListeners) {
      stateChangeListeners.remove(l);
    }

  }

  public void removeSyncModelDataHandler(ISyncModelData handler) {
    syncModelDataHandlers.remove(handler);
  }

  @Override
  public void removeTTSStateListener(ITTSStateListener l) {
    synchronized (ttsStateListeners) {
      ttsStateListeners.remove(l);
    }
  }

  @Override
  public void removeTTSVolumeListener(ITTSVolumeListener l) {
    synchronized (ttsVolumeListeners) {
      ttsVolumeListeners.remove(l);
    }
  }

  @Override
  public void removeVoiceVolumeListener(ISpeechMachine.IVoiceVolumeListener l) {
    synchronized (voiceVolumeListeners) {
      voiceVolumeListeners.remove(l);
    }
  }

  /**
   * Releases the native engine and runs init again. The static handler threads already exist, so
   * only the engine configuration and initialization repeat.
   */
  public void reset() {
    Log.i(TAG, "reset");
    NativeNui.GetInstance().release();
    this.init();
  }

  @Override
  public void resumeHint() {
    runOnSpeechThread(new Runnable() {
      @Override
      public void run() {
        if (isFarField && isArrayMicEnable()) {
          NativeNui.GetInstance().resumeHint();
        }
      }
    });
  }

  public void setArrayMicDevice(IArrayMicDevice mArrayMicDevice) {
    this.mArrayMicDevice = mArrayMicDevice;
  }

  /**
   * Only a real change acts, and only enabling restarts listening. Disabling does not cancel a
   * far-field dialog already in progress.
   */
  @Override
  public void setArrayMicEnable(boolean enable) {
    if (mArrayMicEnable != enable) {
      mArrayMicEnable = enable;
      if (isArrayMicEnable()) {
        startArrayMic();
      }
    }
  }

  public void setAsrListener(IAsrListener listener) {
    mAsrLis = listener;
  }

  @Override
  public void setAttrEnabled(boolean enable) {
    APPLog.d(TAG, "setAttrEnabled:" + enable);
    NativeNui.GetInstance().setParam("ParamAttrEnable", enable ? "enable" : "disable");
    UTUtils.setAsrChildVoiceEnable(enable);
  }

  /**
   * The previous track is released before being replaced. A null argument leaves no track, and the
   * TTS callbacks then skip playback calls.
   */
  public void setAudioTrack(IAudioTrack track) {
    if (mAudioTrack != null) {
      mAudioTrack.release();
    }
    if (track != null) {
      mAudioTrack = new AudioTrackWrapper(track);
    } else {
      mAudioTrack = null;
    }
  }

  /**
   * The instance lock makes the compare-and-set atomic. Listeners are notified only when the value
   * actually changes, so setting the same state twice fires once.
   */
  void setCurrentState(final int state) {
    synchronized (this) {
      if (mCurrentState != state) {
        mCurrentState = state;
        runOnUIThread(new Runnable() {
          @Override
          public void run() {
            onStateChange(state);
          }
        });
      }
    }

  }

  @Override
  public void setDialect(Dialect dialect) {
    setDialect(dialect.value);
  }

  @Override
  public void setDialect(String dialect) {
    APPLog.d(TAG, "setDialect:" + dialect);
    NativeNui.GetInstance().setParam("ParamAsrDialect", dialect);
    UTUtils.setAsrLanguage(dialect);
  }

  @Override
  public void setHost(String host) {
    APPLog.d(TAG, "setHost:" + host);
    NativeNui.GetInstance().setParam("ParamHost", host);
  }

  public void setNluListener(INluListener listener) {
    mNluLis = listener;
  }

  public void setNuiListener(INuiCallback listener) {
    mNuiLis = listener;
  }

  /**
   * Only the two enum values map to voice names. Any other speaker leaves the TTS font unchanged.
   */
  @Override
  public void setSpeaker(Speaker speaker) {
    Log.i(TAG, "setSpeaker " + speaker);
    if (speaker == Speaker.XiaoGang) {
      setSpeaker("xiaogang");
    } else if (speaker == Speaker.XiaoYun) {
      setSpeaker("xiaoyun");
    }
  }

  @Override
  public void setSpeaker(String speaker) {
    NativeNui.GetInstance().setParam("ParamTtsFont", speaker);
    UTUtils.setAsrTtsName(speaker);
  }

  @Override
  public void setSpeed(float speed) {
    Log.i(TAG, "setSpeed " + speed);
    NativeNui.GetInstance().setParam("ParamTtsSpeed", String.valueOf(speed));
  }

  @Override
  public void setVolume(float volume) {
    Log.i(TAG, "setVolume " + volume);
    NativeNui.GetInstance().setParam("ParamTtsVolume", String.valueOf(volume));
  }

  public void setVprLis(IVoicePrintListener listener) {
    mVprLis = listener;
  }

  /**
   * Wraps the list as {"words": [...]}, the same shape getWuwList reads back.
   */
  @Override
  public void setWuwList(List<WakeUpWord> wuwList) {
    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
    jsonObject.put("words", wuwList);
    String json = jsonObject.toString();
    APPLog.d(TAG, "setWuwlist:" + json);
    NativeNui.GetInstance().setParam("ParamWuwList", json);
  }

  @Override
  public void startArrayMic() {
    startArrayMic(null);
  }

  /**
   * A non-null list replaces the stored dynamic keywords, and null reuses the last stored list. A
   * private copy is taken before posting, so later changes to the stored list do not reach this
   * start.
   */
  @Override
  public void startArrayMic(List<IArrayMicSpeech.DynamicKeyword> wuwPiclist) {
    List<IArrayMicSpeech.DynamicKeyword> dynamicKeywordList;
    synchronized (IDSTSpeech.class) {
      if (wuwPiclist != null) {
        dynamicKeywords = new ArrayList<>(wuwPiclist); // 复制列表内容
      }
      dynamicKeywordList = dynamicKeywords;
    }

    final List<IArrayMicSpeech.DynamicKeyword> ll = dynamicKeywordList != null ? new ArrayList<>(dynamicKeywordList) : null;
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        // Checked on the main thread, because state changes are applied there. Listening starts
        // only in state 1 with the array mic enabled.
        if (mCurrentState == 1 && isArrayMicEnable()) {
          runOnSpeechThread(new Runnable() {
            @Override
            public void run() {
              Log.i(TAG, "startArrayMic");
              // Any previous dialog is cancelled and dialogId is set to -1 first, so late
              // callbacks from the old dialog fail the id checks.
              NativeNui.GetInstance().cancelDialog();
              if (mArrayMicDevice != null) {
                mArrayMicDevice.dispatchWuwHint(false);
              }
              dialogId = -1;
              // If audio source 1 cannot be selected, the start stops here with the old dialog
              // cancelled and dialogId left at -1.
              if (mAudioRecord.selectAudioSource(1)) {
                recordFinishTime = 0;
                syncModelData(true);
                String session = null;
                if (mSession != null) {
                  session = mSession.getSession(3);
                }
                if (session != null) {
                  Log.i(TAG, "startArrayMic session=" + session);
                  NativeNui.GetInstance().setParam("ParamSessionID", session);
                }
                // The environment's far-field mode is used when set, with "vFieldModeFar" as the
                // default. The device picks VAD or keyword mode.
                sessionId = mSession != null ? mSession.getSessionId() : -1;
                isFarField = true;
                String fieldMode = mRunEnvironment.getFarFieldMode();
                if (TextUtils.isEmpty(fieldMode)) {
                  fieldMode = "vFieldModeFar";
                }
                NativeNui.GetInstance().setParam("ParamAsrFieldMode", fieldMode);
                String mode = mArrayMicDevice.isVadMode() ? "vVADModeVAD" : "vVADModeKws";

                if (ll != null && !ll.isEmpty()) {
                  try {
                    String text = JSON.toJSONString(new DynamicKeywords(ll));
                    if (APPLog.ENABLE_DEBUG) {
                      Log.d(TAG, "set dynamic keywords=" + text);
                    }
                    NativeNui.GetInstance().setParam("ParamWuwSetPiclist", text);
                  } catch (Throwable e) {
                    Log.i(TAG, "startArrayMic set dynamic keywords error:", e);
                  }
                }
                String serviceId = mRunEnvironment.getVprServiceId();
                String groupId = mRunEnvironment.getVprGroupId();
                boolean hint = mArrayMicDevice.isHintMode();
                Log.i(TAG, "serviceId:" + serviceId + ",groupId:" + groupId + ",hint:" + hint);
                // Voiceprint is switched on only when a group id is configured. Nothing here
                // switches it off when the group id is empty.
                if (!TextUtils.isEmpty(groupId)) {
                  NativeNui.GetInstance().setParam("ParamVprSwitch", "vVprEnable");
                }
                dialogId = NativeNui.GetInstance().startDialog(mode, serviceId, groupId, hint);
                if (dialogId >= 0) {
                  Log.w(TAG, "startArrayMic dialogId=" + dialogId);
                } else {
                  Log.i(TAG, "startArrayMic failed, why???");
                }
              }
            }
          });

        }
      }
    });

  }

  /**
   * Returns whether state was 1 at call time. It skips the array-mic enable check, audio source
   * selection, dynamic keywords and voiceprint, and uses the single-argument startDialog with a
   * fixed far-field mode.
   */
  public boolean startArrayMicDebug() {
    if (mCurrentState == 1) {
      runOnSpeechThread(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "startArrayMicDebug");
          NativeNui.GetInstance().cancelDialog();
          if (mArrayMicDevice != null) {
            mArrayMicDevice.dispatchWuwHint(false);
          }
          dialogId = -1;
          recordFinishTime = 0;
          syncModelData(true);
          String session = null;
          if (mSession != null) {
            session = mSession.getSession(3);
          }
          if (session != null) {
            Log.i(TAG, "startArrayMicDebug session=" + session);
            NativeNui.GetInstance().setParam("ParamSessionID", session);
          }
          sessionId = mSession != null ? mSession.getSessionId() : -1;
          isFarField = true;
          NativeNui.GetInstance().setParam("ParamAsrFieldMode", "vFieldModeFar");
          String mode = mArrayMicDevice.isVadMode() ? "vVADModeVAD" : "vVADModeKws";
          dialogId = NativeNui.GetInstance().startDialog(mode);
          if (dialogId >= 0) {
            Log.w(TAG, "startArrayMicDebug dialogId=" + dialogId);
          } else {
            Log.i(TAG, "startArrayMicDebug failed, why???");
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Any TTS is stopped first. The speech thread then cancels the current dialog, selects audio
   * source 0 in near-field mode and starts a dialog. State becomes 2 on success and 1 on failure.
   */
  @Override
  public void startRecord() {

    if (mTTSPlaying) {
      stopTTS();
    }
    runOnSpeechThread(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "startRecord");
        syncModelData(false);
        Log.i(TAG, "after syncModelData");
        // The wake-word type is reset so that a stale far-field type cannot affect this near-field
        // dialog.
        wuwType = IArrayMicDevice.WuwType.TYPE_UNKNOWN;
        NativeNui.GetInstance().cancelDialog();
        if (mArrayMicDevice != null) {
          mArrayMicDevice.dispatchWuwHint(false);
        }
        dialogId = -1;
        recordFinishTime = 0;
        mAudioRecord.selectAudioSource(0);
        String session = null;
        if (mSession != null) {
          session = mSession.getSession(0);
        }
        if (session != null) {
          Log.i(TAG, "startRecord session=" + session);
          NativeNui.GetInstance().setParam("ParamSessionID", session);
        }
        sessionId = mSession != null ? mSession.getSessionId() : -1;
        isFarField = false;
        NativeNui.GetInstance().setParam("ParamAsrFieldMode", "vFieldModeNear");
        dialogId = NativeNui.GetInstance().startDialog(false);
        if (dialogId >= 0) {
          Log.w(TAG, "startRecord dialogId=" + dialogId);
          dispatchSetCurrentState(2);
        } else {
          dispatchSetCurrentState(1);
          Log.i(TAG, "startRecord failed, why???");
        }
        UTUtils.setLastRecordingTime(System.currentTimeMillis());
        UTUtils.getInstance().reportVPMEvent(mContext, "controller_record", "start_record", "", null);
      }
    });
  }

  /**
   * Cancels both audio and text dialogs and then starts a text dialog. dialogId is not assigned
   * here, so the current value is kept.
   */
  public void startTextDialog(final String text) {
    runOnSpeechThread(new Runnable() {
      @Override
      public void run() {
        NativeNui.GetInstance().cancelDialog();
        NativeNui.GetInstance().cancelDialogWithText();
        if (mArrayMicDevice != null) {
          mArrayMicDevice.dispatchWuwHint(false);
        }
        syncModelData(true);
        String session = null;
        if (mSession != null) {
          session = mSession.getSession(1);
        }
        if (session != null) {
          Log.i(TAG, "startRecord session=" + session);
          NativeNui.GetInstance().setParam("ParamSessionID", session);
        }
        sessionId = mSession != null ? mSession.getSessionId() : -1;
        NativeNui.GetInstance().startDialogWithText(text);
      }
    });
  }

  /**
   * recordFinishTime is stamped on the speech thread for the ASR latency report. asr_schedule
   * measures the wait between the call and the moment that runnable runs. A failed stop returns
   * state to 1.
   */
  @Override
  public void stopRecord() {
    final long mNow = SystemClock.uptimeMillis();
    runOnSpeechThread(new Runnable() {
      @Override
      public void run() {
        recordFinishTime = SystemClock.uptimeMillis();
        Log.i(TAG, "stopDialog");
        if (!NativeNui.GetInstance().stopDialog()) {
          Log.i(TAG, "stopDialog failed, why???");
          dispatchSetCurrentState(1);
        }

        Log.i(TAG, "stopDialog success.");
        String succeed = isArrayMicEnable() ? "start_next" : "no_next";
        UTUtils.getInstance().reportVPMEvent(mContext, "controller_record", "stop_record", succeed, null);
        Reporter.reportPerformance("", "asr_schedule", "", recordFinishTime - mNow, isFarField);
      }
    });

  }

  /**
   * Always returns true. The actual stop runs on the main thread, and only while mTTSPlaying is
   * set: the track is cancelled, the flag is cleared, and cancelTts is queued on the TTS thread.
   */
  @Override
  public boolean stopTTS() {

    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (mTTSPlaying) {
          Log.d(TAG, "start stopTTS tts=" + tts1);
          if (mAudioTrack != null) {
            mAudioTrack.cancel();
          }
          Log.d(TAG, "end stopTTS tts");
          mTTSPlaying = false;
          runOnTTSThread(new Runnable() {
            @Override
            public void run() {
              NativeNui.GetInstance().cancelTts();
            }
          });
        }
      }
    });
    return true;
  }

  public boolean updateVpr(String serverId, String groupId, String userId) {
    VprConfig vprConfig = new VprConfig();
    vprConfig.setServiceId(serverId);
    vprConfig.setGroupId(groupId);
    vprConfig.setUserId(userId);
    return NativeNui.GetInstance().vprUpdateUser(vprConfig);
  }

  /**
   * Lets callers add fields to the JSON user data before it is sent to the engine. The flag tells
   * the handler whether the data is for far-field listening.
   */
  public interface ISyncModelData {

    public void onSyncModelData(JSONObject userData, boolean isFarField);
  }
}
