/*
 * Static helpers that send analytics events through UTUtils. Each call posts a Runnable to the UT
 * thread and returns at once. The Runnable builds a fresh property map, adds the shared default
 * properties, and sends the event under page "AliSpeech". Any Throwable inside is caught and
 * dropped, so reporting errors never reach the caller.
 */
package com.alibaba.tv.ispeech.speech;

import android.util.Log;

import com.alibaba.tv.ispeech.utils.UTUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Reporter {
    /**
     * Names for the step argument of reportPerformance, used to mark each stage timed in the
     * wake-up, ASR, NLU and dialog flow.
     */
    public static final String PERFORMANCE_STEP_WUW_CONFIRM = "wuw_confirm";
    public static final String PERFORMANCE_STEP_WUW_REJECT = "wuw_reject";
    public static final String PERFORMANCE_STEP_ASR_SCHEDULE = "asr_schedule";
    public static final String PERFORMANCE_STEP_ASR_RESULT = "asr_result";
    public static final String PERFORMANCE_STEP_NLU_SCHEDULE = "nlu_schedule";
    public static final String PERFORMANCE_STEP_NLU_PROCESS = "nlu_process";
    public static final String PERFORMANCE_STEP_NLU_PARSE = "nlu_parse";
    public static final String PERFORMANCE_STEP_DIALOG = "dialog";
    public static final String PERFORMANCE_STEP_DIALOG_PARSE = "dialog_parse";
    public static final String PERFORMANCE_STEP_DIALOG_WHOLE = "dialog_all";
    private static final String PAGE = "AliSpeech";
    private static final String TAG = "AliSpeechReporter";
    private static final String VOICE_PERFORMANCE = "voice_performance";
    private static final String VOICE_EXCEPTION = "voice_exception";

    private static void addDefaultProperties(Map<String, String> map) {
        // The first argument is passed as null; the defaults are added into the given map.
        UTUtils.getInstance().addDefaultProperties(null, map);
    }

    public static void reportEvent(final String event, final Map<String, String> properties) {
        UTUtils.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's map is copied on the UT thread, so it must not be changed
                    // before the Runnable runs. A null map throws here and is swallowed, so no
                    // event is sent.
                    Map<String, String> map = new HashMap<String, String>(properties);
                    addDefaultProperties(map);
                    // Plain events are sent with a duration of 0.
                    UTUtils.getInstance().doEvent(event, PAGE, 0L,
                            map);
                } catch (Throwable e) {
                }
            }
        });
    }


    public static void reportException(final String asr, final String errorCode, final String errorMsg, final Throwable throwable) {
        UTUtils.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> reportMap = new HashMap<String, String>();
                    // Defaults go in first, so if they use any of the keys below, the values put
                    // afterwards replace them.
                    addDefaultProperties(reportMap);
                    // String.valueOf turns a null asr into the text "null"; errorCode and errorMsg
                    // are stored as given, null included.
                    reportMap.put("asr", String.valueOf(asr));
                    reportMap.put("errorCode", errorCode);
                    reportMap.put("errorMsg", errorMsg);
                    // The detail and stack-trace keys are added only when a throwable is given.
                    // Arrays.toString gives one bracketed, comma-separated line of frames.
                    if (throwable != null) {
                        reportMap.put("detailMsg", throwable.getMessage());
                        reportMap.put("stackTrace", Arrays.toString(throwable.getStackTrace()));
                    }
                    UTUtils.getInstance().doEvent(VOICE_EXCEPTION, PAGE, 0L,
                            reportMap
                    );
                    // Logged only after the event call returns, so an exception from doEvent skips
                    // both log lines.
                    Log.d(TAG, String.format("reportException asr(%s) errorCode(%s) errorMsg(%s)", asr, errorCode, errorMsg));
                    if (throwable != null) {
                        Log.d(TAG, "reportException", throwable);
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public static void reportPerformance(final String asr, final String step, final String message,
                                         final long duration, final boolean isFar) {
        UTUtils.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> reportMap = new HashMap<String, String>();
                    addDefaultProperties(reportMap);
                    reportMap.put("asr", String.valueOf(asr));
                    reportMap.put("step", String.valueOf(step));
                    reportMap.put("duration", String.valueOf(duration));
                    reportMap.put("message", String.valueOf(message));
                    reportMap.put("farField", String.valueOf(isFar));
                    UTUtils.getInstance().doEvent(VOICE_PERFORMANCE, PAGE, duration,
                            reportMap
                    );
                    Log.d(TAG, String.format("reportPerformance asr(%s) step(%s) message(%s) duration(%d)", asr, step,
                            message, duration));
                } catch (Throwable e) {
                }
            }
        });

    }
}
