/*
 * Collects voice-assistant usage analytics and sends them through the UT analytics SDK. A single
 * eagerly created instance owns a background "user-track" thread, and init registers the
 * application with the SDK and marks the instance initialised; doEvent sends nothing before that.
 * customHit and customPageHit add default properties to the caller's map, send a hit through
 * AnalyticsUtils and, when a page is named, also queue a VPM event. reportVPMEvent runs on the
 * user-track thread and stamps each event with the last synced task, system, scene, app, memory,
 * version and locale strings and the ASR settings that other code records through the static
 * setters.
 */
package com.alibaba.tv.ispeech.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tv.ispeech.system.UUID;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mixes a singleton, which holds the handler thread, the client id and the init flag, with static
 * state that any caller can write and that reportVPMEvent reads when its task runs.
 */
public class UTUtils {
    private static final String ASR_SDK_APPKEY = "ASR_SDK_APPKEY";
    private static final String ASR_SDK_APPTOKEN = "ASR_SDK_APPTOKEN";

    /**
     * Property keys used in the maps passed to customHit, customPageHit and reportVPMEvent.
     * addDefaultProperties reads and fills the from/after apk and app name keys.
     */
    public static final String TVASR_ANSWER = "answer";
    public static final String TVASR_QUESTION = "question";
    public static final String TVASR_PROTOCAL = "protocal";
    public static final String TVASR_SERVER = "server";
    public static final String TVASR_FROM = "from";
    public static final String TVASR_FROM_ACT = "from_act";
    public static final String TVASR_VOICE = "voice";
    public static final String TVASR_MODE = "mode";
        public static final String TVASR_LANGUAGE = "language";
    public static final String TVASR_LOCATION = "location";
    public static final String TVASR_CLASS = "class";
    public static final String TVASR_SERVER_CODE = "server_code";
    public static final String TVASR_BROADCAST = "broadcast";
    public static final String TVASR_CANCEL_BROADCAST = "cancel_broadcast";
    public static final String TVASR_CALL_DEVICE = "call_device";
    public static final String TVASR_CALL_TYPE = "call_type";
    public static final String TVASR_FEEDBACK = "feedback";
    public static final String TVASR_CONTROLNAME = "controlname";
    public static final String TVASR_FROM_APK_NAME = "from_apk_name";
    public static final String TVASR_FROM_APP_NAME = "from_app_name";
    public static final String TVASR_AFTER_APK_NAME = "after_apk_name";
    public static final String TVASR_AFTER_APP_NAME = "after_app_name";
    public static final String TVASR_IS_SEC = "is_sec";
    public static final String TVASR_IS_GUIDE = "is_guide";
    public static final String TVASR_MENU = "menu";
    public static final String TVASR_HELP = "help";
    public static final String TVASR_UID = "uid";
    public static final String TVASR_VOICE_CNT = "voice_cnt";
    public static final String TVASR_VOICE_DUR = "voice_dur";

    /**
     * Event-class prefix, the same value as MKEY_CLASS_HEAD.
     */
    public static final String TVASR_CLASS_HEAD = "TVASR_";
    public static final String TVASR_CLASS_APP = "app";
    public static final String TVASR_CLASS_NOTHING = "nothing";
    public static final String TVASR_CLASS_OTHER = "other";

    public static final String TVASR_MEMO = "voice_memo";
    public static final String TVASR_VIDEO_RATIO = "voice_video_ratio";
    public static final String TVASR_VIDEO_DEFINITION = "voice_video_definition";
    public static final String TVASR_VOICE_HOME = "voice_home";
    public static final String TVASR_VOICE_FM_PLAY = "voice_fm_play";
    public static final String TVASR_VOICE_OPEN = "voice_open";
    public static final String TVASR_VOICE_CLOSE = "voice_close";
    public static final String TVASR_VOICE_PRINT = "voice_print";
    public static final String TVASR_VOICE_SEARCH = "voice_search";
    public static final String TVASR_VOICE_SEARCH_HELP = "voice_search_help";
    public static final String TVASR_VOICE_SEARCH_DIRECT = "voice_search_direct";
    public static final String TVASR_FAR_DESKTOP = "voice_fardesktop";
    public static final String TVASR_FAR_VOICE_HELP = "voice_farvoice_help";
    public static final String TVASR_FILM_NEWS = "voice_film_news";
    public static final String TVASR_SEARCH_WEATHER = "weather";
    public static final String TVASR_SHOW_ID = "show_id";
    public static final String TVASR_SEARCH_ID = "search_id";
    public static final String TVASR_SESSION_ID_OUTER = "ori_aaid";
    public static final String TVASR_SESSION_ID_MD5_OUTER = "aaid";
    public static final String TVASR_SEC_PAGE = "sec_page";
    public static final String TVASR_SEARCH_TYPE = "search_type";
    public static final String TVASR_VOICE_DIRECT_KWS = "directkws";
    public static final String TVASR_RECOMMEND = "voice_recommend";
    public static final String TVASR_RECOMMAND_HEAD = "recommend_app";
    public static final String TVASR_CLICK_RECOMMAND_HEAD = "click_recommend_app";
    public static final String TVASR_SEARCH_RESULT = "voice_search_result";
    public static final String TVASR_SEARCH_RESULT_ONLY = "voice_result_only";
    public static final String TVASR_SEARCH_RESULT_ONLY_DIRECT = "voice_result_only_direct";
    public static final String TVASR_CLICK_FM = "click_fm";
    public static final String TVASR_CLICK_VOICE_HOME = "click_voice_home";
    public static final String TVASR_CLICK_FAR_DESKTOP = "click_voice_fardesktop";
    public static final String TVASR_CLICK_VOICE_SEARCH_DIRECT = "click_voice_search_direct";
    public static final String TVASR_SEARCH_RESULT_CLICK = "click_voice_search_result";
    public static final String TVASR_SEARCH_RESULT_ONLY_CLICK = "click_voice_result_only";
    public static final String TVASR_VIDEO_COLLECT = "voice_video_collect";
    public static final String TVASR_VIDEO_COLLECT_CLICK = "click_voice_video_collect";
    public static final String TVASR_VIDEO_HISTORY = "voice_video_history";
    public static final String TVASR_VIDEO_HISTORY_CLICK = "click_voice_video_history";
    public static final String TVASR_VOICE_SEARCH_SETUP_PAGE = "voice_search_setup";
    public static final String TVASR_VOICE_SEARCH_SETUP_CLICK = "click_voice_search_setup";
    public static final String TVASR_TAKEOUT_ORDER = "voice_takeout_order";
    public static final String TVASR_TAKEOUT_DISH = "voice_takeout_dish";
    public static final String TVASR_TAKEOUT_PAY = "voice_takeout_pay";
    public static final String TVASR_TAKEOUT_PAY_RESULT = "voice_takeout_pay_result";
    public static final String TVASR_VIDEO_SELECTION = "voice_video_selection";
    public static final String TVASR_VIDEO_SELECTION_CLICK = "click_voice_video_selection";

    public static final String TVASR_VIDEO_LENGTH = "resultlength";

    /**
     * Query reaction types. reportVPMEvent stores the one it receives under the error_code key,
     * and customHit and customPageHit pass result_view.
     */
    public static final String TVASR_QUERY_REACTION_TYPE_COMMAND = "command";
    public static final String TVASR_QUERY_REACTION_TYPE_SKIP = "skip";
    public static final String TVASR_QUERY_REACTION_TYPE_RESULT_VIEW = "result_view";
    public static final String TVASR_QUERY_REACTION_TYPE_INSITU = "insitu";
    // constants used by reportVPMEvent
    public static final String TVASR_EVENT_VPM_PANEL_STATE = "panel_state";
    public static final String TVASR_EVENT_VPM_MIC_DEVICE_STATE = "mic_device_state";
    public static final String TVASR_EVENT_VPM_KEY_WORD_SPOTTED = "key_word_spotted";
    public static final String TVASR_EVENT_VPM_SERVICE_ERROR = "service_error";
    public static final String TVASR_EVENT_VPM_START_SPEECH_DIALOG_FAIL = "start_speech_dialog_fail";
    public static final String TVASR_EVENT_VPM_ASR_RESULT = "asr_result";
    public static final String TVASR_EVENT_VPM_DIALOG_RESULT = "dialog_result";
    public static final String TVASR_EVENT_VPM_QUERY_RESULT = "query_result";
    public static final String TVASR_EVENT_VPM_CLICK_QUERY_RESULT = "click_query_result";
    public static final String TVASR_EVENT_VPM_BROADCAST = "broadcast";
    public static final String TVASR_EVENT_VPM_CONTROLLER_RECORD = "controller_record";
    public static final String TVASR_EVENT_VPM_NLU_RESULT = "nlu_result";
    public static final String TVASR_EVENT_VPM_PROGRAM_INIT = "program_init";
    public static final String TVASR_EVENT_VPM_SESSION_PROCESSING = "session_processing";

    // event type names
    public static final String TVASR_CONTROLLER_START_RECORD = "start_record";
    public static final String TVASR_CONTROLLER_STOP_RECORD = "stop_record";
    // error codes/info
    public static final String TVASR_VPM_ERROR_CODE = "error_code";
    public static final String TVASR_VPM_ERROR_INFO = "error_info";
    // task id
    public static final String TVASR_VPM_TASK_ID = "task_id";
    public static final String TVASR_VPM_SYSTEM_INFO = "system_info";
    public static final String TVASR_VPM_SCENE_INFO = "scene_info";
    public static final String TVASR_VPM_APP_INFO = "app_info";
    public static final String TVASR_VPM_APP_CONTEXT = "app_context";
    public static final String TVASR_VPM_SCENE_EXT_INFO = "scene_ext_info";
    public static final String TVASR_VPM_FAR_DEVICE_MOUNTED = "far_device_mounted";
    public static final String TVASR_VPM_FREE_WAKEUP_STATE = "free_wakeup_state";
    public static final String TVASR_VPM_LOCAL_INFO = "local_info";

    public static final String TVASR_VPM_MEMORY_INFO = "memory_info";
    public static final String TVASR_VPM_CLIENT_VERSION = "client_version";
    /**
     * Holds the milliseconds between the last dialog result and a query_result event.
     */
    public static final String TVASR_VPM_TIME_CONSUMING = "time_consuming";

    public static final String TVASR_VOICE_NAME = "voice_name";
    public static final String TVASR_VPM_ASR_MODEL_NAME = "asr_model_name";
    public static final String TVASR_VPM_CURRENT_KWS = "current_kws";
    public static final String TVASR_VPM_AUTO_RECOMMEND = "auto_recommend";
    public static final String TVASR_VPM_CAN_START_NEXT_SESSION = "can_start_next_session";
    public static final String TVASR_CONTENT        = "content";

    // 第一阶段处理，为处理ASR结果前的预处理
    public static final String TVASR_SESSION_PROCESSING_PRE_KEY_WORD = "pre_kw";
    public static final String TVASR_SESSION_PROCESSING_PRE_NLP = "pre_nlp";
    public static final String TVASR_SESSION_PROCESSING_PRE_PROCESS_RESULT = "pre_process_result";
    // 第二阶段处理，为处理ASR结果
    public static final String TVASR_SESSION_PROCESSING_PROCESS_NLP = "process_nlp";
    public static final String TVASR_SESSION_PROCESSING_PROCESS_LISTENER = "process_listener";
    public static final String TVASR_SESSION_PROCESSING_PROCESS_ASR = "process_asr";

    public static final String TVASR_PANEL_APPEAR = "panel_appear";
    public static final String TVASR_PANEL_DISAPPEAR = "panel_disappear";

    public static final String TVASR_CHILD_VOICE = "child_voice";

    public static final String MKEY_CLASS_HEAD = "TVASR_";
    public static final String MKEY_NAVIGATOR = "Mkey_Navigator";
    private static final String TAG = "UTUtils";
    public static final String TVASR_PLAY_TRACKINFO = "playTrackInfo";
    public static final String TVASR_TRACKINFO = "trackInfo";

    public static final String CALL_DEVICE_MICROPHONES = "haier_longrange";
    /**
     * 安卓遥控器
     */
    public static final String CALL_DEVICE_REMOTE_CONTROL = "remote_control";
    /**
     * X1 音响
     */
    public static final String CALL_DEVICE_REMOTE_SPEAKER = "x1box";
    /**
     * 电视端
     */
    public static final String CALL_DEVICE_REMOTE_TV = "tvassist";


    /**
     * Used for request authentication during init and for the tracker lookup in doEvent; UTConfig
     * replaces them.
     */
    private static String utAppKey = "YOUR_UT_APP_KEY";
    private static String utAppSecret = "YOUR_UT_APP_SECRET";
    private static String utAuthCode = "";

    /**
     * Stores key as the app key and secret in utAuthCode, and blanks utAppSecret. init's
     * authentication callback reads utAppKey and utAppSecret each time the SDK asks, so a change
     * affects later requests for that instance.
     */
    public static void UTConfig(String key, String secret) {
        utAppKey = key;
        utAuthCode = secret;
        utAppSecret = "";
    }

    /**
     * Created when the class loads, so the user-track thread starts on first use of UTUtils, even
     * a static getter.
     */
    private static UTUtils sInstance = new UTUtils();

    /**
     * Set only at the end of init; doEvent returns early until it is true.
     */
    private boolean mInitialed = false;

    /**
     * Bound to the user-track thread's looper; runOnUTThread posts here, so queued VPM events run
     * one at a time in submission order.
     */
    private Handler mUtHandler;

    private UTUtils() {
        // The thread is started and never quit, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("user-track");
        thread.start();
        mUtHandler = new Handler(thread.getLooper());
    }

    public static UTUtils getInstance() {
        return sInstance;
    }

    public static long getLastRecordingTime() {
        return lastRecordingTime;
    }

    public static long getLastLocalKWSTime() {
        return lastLocalKWSTime;
    }

    public static long getLastASRFinishTime() {
        return lastASRFinishTime;
    }

    /**
     * Sets the time to zero, the same value the field holds before any recording is logged.
     */
    public static void resetLastRecordingTime() {
        lastRecordingTime = 0;
    }

    /**
     * reportVPMEvent reads this to compute time_consuming for query_result, then sets it back to
     * zero.
     */
    public static long getLastDialogResultTime() {
        return lastDialogResultTime;
    }

    public static boolean isFarDeviceMounted() {
        return farDeviceMounted;
    }

    public static String getAsrTtsName() {
        return asrTtsName;
    }

    public static String getAsrLanguage() {
        return asrLanguage;
    }

    public static String getAsrWakeupWord() {
        return asrWakeupWord;
    }

    public static boolean isAsrFreeWakeupEnable() {
        return asrFreeWakeupEnable;
    }

    public static boolean isAsrChildVoiceEnable() {
        return asrChildVoiceEnable;
    }

    /**
     * Each of these getters logs the value at debug level before returning it.
     */
    public static String getLastSyncSystemInfo() {
        Log.d(TAG, "getLastSyncSystemInfo:" + lastSyncSystemInfo);
        return lastSyncSystemInfo;
    }

    public static String getLastSyncSceneInfo() {
        Log.d(TAG, "getLastSyncSceneInfo:" + lastSyncSceneInfo);
        return lastSyncSceneInfo;
    }

    public static String getLastSyncAppInfo() {
        Log.d(TAG, "getLastSyncAppInfo:" + lastSyncAppInfo);
        return lastSyncAppInfo;
    }

    public static String getLastSyncLocaleInfo() {
        Log.d(TAG, "getLastSyncLocaleInfo:" + lastSyncLocaleInfo);
        return lastSyncLocaleInfo;
    }

    public static String getGlobalConfigString() {
        return globalConfigString;
    }

    public static void setLastRecordingTime(long lastRecordingTime) {
        UTUtils.lastRecordingTime = lastRecordingTime;
    }

    public static void setFarDeviceMounted(boolean mounted) {
        farDeviceMounted = mounted;
    }

    public static void setAsrLanguage(String lang) {
        asrLanguage = lang;
    }

    public static void setAsrTtsName(String ttsName) {
        asrTtsName = ttsName;
    }

    public static void setAsrWakeupWord(String kws) {
        asrWakeupWord = kws;
    }

    public static void setAsrFreeWakeupEnable(boolean enable) {
        asrFreeWakeupEnable = enable;
    }

    public static void setAsrChildVoiceEnable(boolean enable) {
        asrChildVoiceEnable = enable;
    }

    /**
     * These timestamps are plain longs written from any caller; a positive dialog-result time is
     * what makes the next query_result event carry a duration.
     */
    public static void setLastASRFinishTime(long asrFinishTime) {
        lastASRFinishTime = asrFinishTime;
    }

    public static void setLastDialogResultTime(long dlgTime) {
        lastDialogResultTime = dlgTime;
    }

    public static void setLastLocalKWSTime(long kwsTime) {
        lastLocalKWSTime = kwsTime;
    }

    /**
     * The task id is sent both as a property and as a builder argument of every VPM event.
     */
    public static void setLastSyncTaskId(String taskId) {
        lastSyncTaskId = taskId;
    }

    public static void setLastSyncSystemInfo(String info) {
        lastSyncSystemInfo = info;
    }

    public static void setLastSyncSceneInfo(String info) {
        lastSyncSceneInfo = info;
        Log.d(TAG, "setLastSyncSceneInfo:" + UTUtils.lastSyncSceneInfo);
    }

    public static void setLastSyncAppInfo(String info) {
        lastSyncAppInfo = info;
    }

    /**
     * App context, scene extra info, memory and client version have setters only; reportVPMEvent
     * is their only reader here.
     */
    public static void setLastSyncAppContext(String appCtxt) {
        lastSyncAppContext = appCtxt;
    }

    public static void setLastSyncSceneExtInfo(String sceneExtInfo) {
        lastSyncSceneExtInfo = sceneExtInfo;
    }

    public static void setLastSyncMemory(String sumMemory) {
        lastSyncMemory = sumMemory;
    }

    public static void setLastSyncClientVersion(String clientVerInfo) {
        lastSyncClientVersion = clientVerInfo;
    }

    public static void setLastSyncLocaleInfo(String localInfo) {
        lastSyncLocaleInfo = localInfo;
    }

    public static void setGlobalConfigString(String conf) {
        globalConfigString = conf;
    }

    /**
     * 获取指定包的版本名，如有错误，返回空字符串
     */
    public static String getPackageVersionName(Context context, String packageName) {
        // Starts empty so that any failure, such as an unknown package, still returns an empty
        // string.
        String ver = "";
        try {
            // The flag value is passed to getPackageInfo as given.
            ver = context.getPackageManager().getPackageInfo(packageName,
                    16384).versionName;
        } catch (Exception ex) {
            Log.w(TAG, ex);
            ver = "";
        }
        return ver;
    }

    /**
     * Returns total device RAM in whole megabytes, or 0 if the system service or its query throws.
     */
    public static long getSumMemory(Context context) {
        long sumMemory = 0;
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            long totalMemory = info.totalMem;

            // Integer division truncates: 2147483648 bytes gives 2048, and 2147483647 gives 2047.
            sumMemory = totalMemory / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sumMemory;
    }

    /**
     * Returns an empty JSON object when context is null; otherwise it returns the configured
     * locale, for example {"language":"zh","country":"CN"} for zh_CN.
     */
    public static JSONObject getLocalInfo(Context context) {
        JSONObject localInfo = new JSONObject();
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            try {
                localInfo.put("language", language==null ? "" : language);
                localInfo.put("country", country==null ? "" : country);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localInfo;
    }

    /**
     * Static fields referenced by the accessors above. Java lets methods use them before their
     * declaration, and they start at false, 0 or null.
     */
    private static boolean farDeviceMounted;
    private static long lastRecordingTime;
    private static long lastLocalKWSTime;
    private static long lastASRFinishTime;
    private static long lastDialogResultTime;
    private static String asrTtsName;
    private static String asrLanguage;
    private static String asrWakeupWord;
    private static boolean asrFreeWakeupEnable;
    private static boolean asrChildVoiceEnable;

    /**
     * These start as empty strings rather than null, so a VPM event sent before any sync still
     * carries each key with an empty value.
     */
    private static String lastSyncTaskId = "";
    private static String lastSyncSystemInfo = "";
    private static String lastSyncSceneInfo = "";
    private static String lastSyncAppInfo = "";
    private static String lastSyncAppContext = "";
    private static String lastSyncSceneExtInfo = "";
    private static String lastSyncMemory = "";
    private static String lastSyncClientVersion = "";
    private static String lastSyncLocaleInfo = "";
    private static String globalConfigString = "";

    private String getUtDebugKey() {
        String utDebugKey = "ali-open-asr";
        return utDebugKey;
    }

    /**
     * Set in init and sent as clientId; before init String.valueOf turns the null into the text
     * "null".
     */
    private String mClientId;

    /**
     * Mutates the caller's map in place, and a null map is ignored. Without a context only uuid
     * and clientId are added. With one, each named apk gets its app name filled from the package
     * label when the name is empty.
     */
    public void addDefaultProperties(Context context, Map<String, String> props) {
        if (props == null) {
            return;
        }
        props.put("uuid", UUID.getUUID());
        props.put("clientId", String.valueOf(mClientId));
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String apkName = props.get(TVASR_AFTER_APK_NAME);
            // The after-name is only resolved when an after-package was given, and a failed lookup
            // writes an empty name rather than leaving the key absent.
            if (!TextUtils.isEmpty(apkName)) {
                String appName = props.get(TVASR_AFTER_APP_NAME);
                if (TextUtils.isEmpty(appName)) {
                    try {
                        PackageInfo pinfo = pm.getPackageInfo(apkName, 0);
                        if (pinfo != null) {
                            ApplicationInfo info = pinfo.applicationInfo;
                            appName = info.loadLabel(pm).toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                props.put(UTUtils.TVASR_AFTER_APP_NAME, appName == null ? "" : appName);
            }
            apkName = props.get(TVASR_FROM_APK_NAME);
            // If a from-package is present, its label is resolved as above. Otherwise this app's
            // own package and a fixed label are written, so every hit with a context carries a
            // source.
            if (!TextUtils.isEmpty(apkName)) {
                String appName = props.get(TVASR_FROM_APP_NAME);
                if (TextUtils.isEmpty(appName)) {
                    try {
                        PackageInfo pinfo = pm.getPackageInfo(apkName, 0);
                        if (pinfo != null) {
                            ApplicationInfo info = pinfo.applicationInfo;
                            appName = info.loadLabel(pm).toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                props.put(UTUtils.TVASR_FROM_APP_NAME, appName == null ? "" : appName);
            } else {
                props.put(TVASR_FROM_APK_NAME, context.getPackageName());
                props.put(TVASR_FROM_APP_NAME, "语音助手");
            }
        }
    }

    /**
     * An empty event name is logged and dropped. A null map is replaced by a new one, and a
     * non-null map is modified in place by addDefaultProperties.
     */
    public void customHit(Context context, String eventName, String page, Map<String, String> props) {
        if (TextUtils.isEmpty(eventName)) {
            APPLog.e(TAG, "customHit return: no event name!!!");
            return;
        }
        if (props == null) {
            props = new HashMap<String, String>();
        }

        // Runs before setProperties so the hit carries the defaults and any names that were looked
        // up.
        addDefaultProperties(context, props);

        UTHitBuilders.UTCustomHitBuilder customHitBuilder =
                new UTHitBuilders.UTCustomHitBuilder(eventName);
        customHitBuilder.setEventPage((page == null) ? "" : page);
        customHitBuilder.setProperties(props);
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "customHit eventName:" + eventName + ", eventPage:" + page
                    + ", properties:" + props.toString());
        }
        // A non-empty page also produces a click_query_result VPM event with the page as
        // error_info. That event is built on the user-track thread from a copy of props taken when
        // the task runs.
        if (!TextUtils.isEmpty(page)) {
            reportVPMEvent(context, TVASR_EVENT_VPM_CLICK_QUERY_RESULT, TVASR_QUERY_REACTION_TYPE_RESULT_VIEW,
                    page, props);
        }
        AnalyticsUtils.send(customHitBuilder);
    }

    /**
     * Only a map the caller supplies gets default properties; with a null map the page hit is sent
     * with an empty property map. Any Throwable, including from SDK calls, is logged and
     * swallowed.
     */
    public void customPageHit(Context context, String referPage, String eventPage,
            Map<String, String> properties) {

        try {
            UTHitBuilders.UTPageHitBuilder pageHit = new UTHitBuilders.UTPageHitBuilder(eventPage);
            if (referPage != null) {
                pageHit.setReferPage(referPage);
            }
            if (properties == null) {
                properties = new HashMap<String, String>();
            } else {
                addDefaultProperties(context, properties);
            }
            pageHit.setProperties(properties);
            AnalyticsUtils.send(pageHit.build());

            // Every named page except panel_appear is also reported as a query_result VPM event,
            // which may carry time_consuming.
            if (!TextUtils.isEmpty(eventPage) && !TVASR_PANEL_APPEAR.equals(eventPage)) {
                reportVPMEvent(context, TVASR_EVENT_VPM_QUERY_RESULT,
                        TVASR_QUERY_REACTION_TYPE_RESULT_VIEW, eventPage, properties);
            }
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "customPageHit referPage:" + referPage + ", eventPage:"
                        + eventPage + ", properties:" + properties.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the event silently before init has finished. It sends directly through the tracker for
     * utAppKey instead of AnalyticsUtils and adds no default properties.
     */
    public void doEvent(String eventId, String page, long duration, Map<String, String> properties) {
        if (!mInitialed) {
            return;
        }

        try {
            Log.d(TAG, "doEvent, eventId: " + eventId);

            UTHitBuilders.UTCustomHitBuilder builder =
                    new UTHitBuilders.UTCustomHitBuilder(eventId);

            builder.setEventPage(page);
            builder.setDurationOnEvent(duration);

            // An empty map is treated like null, and the builder gets no properties.
            if (properties != null && properties.size() > 0) {
                builder.setProperties(properties);
            }

            UTAnalytics.getInstance().getTrackerByAppkey(utAppKey).send(builder.build());
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The client id is stored before registration, so hits sent during init already report it. The
     * flag is checked under the lock but set only after registration.
     */
    public void init(final Application context, String clientId) {
        synchronized (this) {
            if (mInitialed) {
                return;
            }
        }
        mClientId = clientId;

        Log.d(TAG, "init");

        try {
            // Captured once here; the callback returns this value, not a fresh lookup.
            final String version = getPackageVersionName(context, context.getPackageName());

            UTAnalytics.getInstance().setAppApplicationInstance4sdk(context, new IUTApplication() {
                @Override
                public String getUTAppVersion() {
                    return version;
                }

                @Override
                public IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }

                @Override
                public boolean isAliyunOsSystem() {
                    return false;
                }

                // Disables the SDK's crash handler, which is consistent with the null crash
                // listener above.
                @Override
                public boolean isUTCrashHandlerDisable() {
                    return true;
                }

                @Override
                public boolean isUTLogEnable() {
                    return APPLog.ENABLE_DEBUG;
                }

                @Override
                public String getUTChannel() {
                    return "123@alitvasr_yunos_1.0.0";
                }

                @Override
                public IUTRequestAuthentication getUTRequestAuthInstance() {
                    // A new authentication object is built from the current static credentials
                    // each time the SDK asks for one.
                    return new UTBaseRequestAuthentication(utAppKey, utAppSecret);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "init", e);
        }
        // If registration throws, the error is only logged and the instance is still marked
        // initialised. notifyAll wakes any thread waiting on this instance's monitor.
        synchronized (this) {
            mInitialed = true;
            AnalyticsUtils.setInit(true);
            notifyAll();
        }
    }

    /**
     * Returns at once; the event is assembled and sent later on the user-track thread. An empty
     * eventType is logged and dropped.
     */
    public void reportVPMEvent(final Context context, final String eventType,
            final String queryReactionType, final String errorInfo, final Map<String, String> props) {
        if (TextUtils.isEmpty(eventType)) {
            APPLog.e(TAG, "customHit return: no event name!!!");
            return;
        }

        getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                // The copy keeps the caller's map unchanged here, but it is taken when the task
                // runs, so later changes by the caller before that point are included.
                Map<String, String> newProps;
                if (props != null) {
                    newProps = new HashMap<>(props);
                } else {
                    newProps = new HashMap<>();
                }
                addDefaultProperties(context, newProps);
                // The static values are read when the task runs, not when reportVPMEvent was
                // called, so a setter called in between changes what is sent.
                newProps.put(TVASR_VPM_TASK_ID, lastSyncTaskId);
                newProps.put(TVASR_VPM_SYSTEM_INFO, lastSyncSystemInfo);
                newProps.put(TVASR_VPM_SCENE_INFO, lastSyncSceneInfo);
                newProps.put(TVASR_VPM_APP_INFO, lastSyncAppInfo);
                newProps.put(TVASR_VPM_APP_CONTEXT, lastSyncAppContext);
                newProps.put(TVASR_VPM_SCENE_EXT_INFO, lastSyncSceneExtInfo);
                newProps.put(TVASR_VPM_MEMORY_INFO, lastSyncMemory);
                newProps.put(TVASR_VPM_CLIENT_VERSION, lastSyncClientVersion);
                newProps.put(TVASR_VPM_LOCAL_INFO, lastSyncLocaleInfo);
                // The reaction type is sent under error_code and the page or error text under
                // error_info.
                newProps.put(TVASR_VPM_ERROR_CODE, queryReactionType);
                newProps.put(TVASR_VPM_ERROR_INFO, errorInfo);
                newProps.put(TVASR_VPM_FAR_DEVICE_MOUNTED, String.valueOf(isFarDeviceMounted()));
                newProps.put(TVASR_VOICE_NAME, asrTtsName);
                newProps.put(TVASR_VPM_ASR_MODEL_NAME, asrLanguage);
                newProps.put(TVASR_VPM_CURRENT_KWS, asrWakeupWord);
                newProps.put(TVASR_VPM_FREE_WAKEUP_STATE, String.valueOf(asrFreeWakeupEnable));
                newProps.put(TVASR_CHILD_VOICE, String.valueOf(asrChildVoiceEnable));

                if (TVASR_EVENT_VPM_QUERY_RESULT.equals(eventType)) {
                    long currentTime = System.currentTimeMillis();
                    long queryResultTime = getLastDialogResultTime();
                    // A duration is added only when a dialog-result time exists and is earlier
                    // than now. For example, a result at 1000 and now 1450 gives "450". The reset
                    // to zero means only the first query_result after a dialog result gets a
                    // duration.
                    if (queryResultTime > 0 && queryResultTime < currentTime) {
                        newProps.put(TVASR_VPM_TIME_CONSUMING, String.valueOf(currentTime - queryResultTime));
                        setLastDialogResultTime(0);
                    }
                }
                // The page name, the numeric event id, eventType, reaction type and task id go
                // into the builder as given, with the enriched map as properties.
                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("ALI_TV_ASR_VPM",
                        15001, eventType, queryReactionType, lastSyncTaskId, newProps);

                AnalyticsUtils.send(builder);
            }
        });
    }

    /**
     * A task that is already on the user-track thread runs inline, which avoids a deferred round
     * trip. Tasks from other threads are queued and run later in order.
     */
    public void runOnUTThread(Runnable runnable) {
        if (Thread.currentThread() == mUtHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            mUtHandler.post(runnable);
        }
    }

    /**
     * The TTS text is stored under voice_name. Because apkName becomes the page, a non-empty
     * apkName also triggers a click_query_result VPM event inside customHit.
     */
    public void submitCancelPlayTts(Context context, String apkName, String content) {
        Map<String, String> properties = new HashMap<>();
        properties.put(UTUtils.TVASR_FROM_APK_NAME, apkName);
        properties.put(UTUtils.TVASR_VOICE_NAME, content);
        // customHit adds the defaults again; by then the app names are already filled, so the
        // second pass does no package lookups.
        addDefaultProperties(context, properties);
        customHit(context, TVASR_CANCEL_BROADCAST, apkName, properties);
    }

    /**
     * Passes an empty page, so customHit sends only the broadcast hit and no VPM event.
     */
    public void submitPlayTts(Context context, String content, String apkName, String voice) {

        Map<String, String> properties = new HashMap<>();
        properties.put(UTUtils.TVASR_CONTENT, content);
        properties.put(UTUtils.TVASR_FROM_APK_NAME, apkName);
        properties.put(UTUtils.TVASR_VOICE_NAME, voice);
        addDefaultProperties(context, properties);
        customHit(context, TVASR_BROADCAST, "", properties);

    }


}
