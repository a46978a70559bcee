/*
 * Forwards one voice session's events to app callbacks held by OpenAsrService: recording and
 * volume status, streaming recognized text, and final semantic results. onTalkStart records the
 * foreground package, and later events go to that package first. If it does not report the event
 * as handled, the background apps added through registBackgroundApps are tried in order, skipping
 * the foreground one, until one handles it. The handling package is reported to the UI callback. A
 * listener's registered mode decides what it receives: mode 1 gets recognized text and mode 0 gets
 * semantic results.
 */
package com.alibaba.tv.ispeech.party;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.tv.ispeech.controller.ICrossAppDispatcher;
import com.alibaba.tv.ispeech.controller.ICrossAppUICallback;
import com.alibaba.tv.ispeech.model.FeedBackModel;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;
import com.yunos.tv.asr.IASRCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class AliSpeechDispatcher implements ICrossAppDispatcher {

    private static final String TAG = "AliSpeechDispatcher";
    // ASR 状态事件
    private static final String ASR_STATUS_START_RECORDING = "start_recording";
    private static final String ASR_STATUS_VOLUME_UPDATE = "volume_update";
    private static final String ASR_STATUS_STOP_RECORDING = "stop_recording";
    private static final String ASR_STATUS_START_RECOGNIZING = "start_recognizing";
    private static final String ASR_STATUS_STOP_RECOGNIZING = "stop_recognizing";
    private Context mContext;
    private ICrossAppUICallback uiCallback = null;

    /**
     * Set only by resetCurrentTopPackage and kept until the next session start, so every event in
     * a session targets the same app first.
     */
    private String mCurPackageName = null;
    /**
     * Try order for background apps once the foreground app declines; each package appears at most
     * once.
     */
    private final List<String> specialRegisterApps = new ArrayList<String>();

    public AliSpeechDispatcher(Context context) {
        mContext = context;
    }

    @Override
    public void setUiCallback(ICrossAppUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Removes a package's listener registration once its remote binder is dead, so later lookups
     * return null instead of failing again. A binder that is still alive stays registered even
     * after a failed call.
     */
    private void checkBindDetach(String packageName, IASRCallback container) {
        if (packageName != null && container != null) {
            IBinder proxy = container.asBinder();
            if ((proxy != null) && (!proxy.isBinderAlive())) {
                APPLog.e(TAG, "checkBindDetach delete packageName:" + packageName);
                getWindowsService().removeASRListener(packageName);
            }
        }
    }

    private OpenAsrService.ServiceStub getWindowsService() {
        return OpenAsrService.getService();
    }


    /**
     * Sends the text as asr and the final flag as finish, "1" or "0". Only a listener registered
     * with mode 1 receives it; otherwise the result is null, which callers treat as not handled.
     */
    private FeedBackModel processListenerASRResult(String registerApp, String asr, boolean isFinple) {
        FeedBackModel retCode = null;
        IASRCallback asrListener = getWindowsService().getASRListenner(registerApp);
        int ASRMode = getWindowsService().getASRListennerMode(registerApp);
        if (asrListener != null && ASRMode == 1) {
            Bundle infoBundle = new Bundle();
            infoBundle.putString("asr", asr);
            infoBundle.putString("finish", isFinple ? "1" : "0");
            retCode = processListenerResult((NluResult) null, registerApp, infoBundle);
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "processListenerASRResult:registerApp=" + registerApp + ",question:" + asr + ",isFinish:" + isFinple);
            }
        }
        return retCode;
    }

    /**
     * Only a mode 0 listener receives this. The bundle carries the question as asr and, under nlp,
     * a JSON object with nlg_result, nlu_result and dm_result. Keys whose value is null are left
     * out, because org.json put removes them.
     */
    private FeedBackModel processListenerNLPResult(NluResult nlu, String registerApp, JSONObject rawNluResponse, JSONObject nluResult, JSONObject dmResult) {
        FeedBackModel retCode = null;
        IASRCallback asrListener = getWindowsService().getASRListenner(registerApp);
        int ASRMode = getWindowsService().getASRListennerMode(registerApp);
        APPLog.d(TAG, "processListenerNLPResult, registerApp:" + registerApp);
        if (asrListener != null && ASRMode == 0) {
            //{nlg_result,nlu_result,dm_result }
            JSONObject info = new JSONObject();
            try {
                info.put("nlg_result", rawNluResponse);
                info.put("nlu_result", nluResult);
                info.put("dm_result", dmResult);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Bundle infoBundle = new Bundle();
            String asrText = nlu.question;
            if (asrText != null) {
                infoBundle.putString("asr", asrText);
            }
            if (info.toString() != null) {
                infoBundle.putString("nlp", info.toString());
            }
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "processListenerResult registerApp:" + registerApp + ",bundle:" + infoBundle.toString());
            }
            retCode = processListenerResult(nlu, registerApp, infoBundle);
        }
        return retCode;
    }

    /**
     * Sends the bundle over the listener's binder and converts the returned code with
     * FeedBackModel.valueOf. A null bundle, a missing listener or any thrown error gives null. An
     * error also triggers the dead-binder check.
     */
    private FeedBackModel processListenerResult(NluResult nlu, String registerApp, Bundle listenerInfo) {
        FeedBackModel retCode = null;
        if (listenerInfo != null) {
            IASRCallback asrListener = getWindowsService().getASRListenner(registerApp);
            if (asrListener != null) {
                try {
                    retCode = FeedBackModel.valueOf(asrListener.handleBundle(listenerInfo));
                } catch (Throwable throwable) {
                    checkBindDetach(registerApp, asrListener);
                    throwable.printStackTrace();
                }
            } else {
                APPLog.e(TAG, "asrCallback is null , registerApp = " + registerApp);
            }
        }
        return retCode;
    }

    /**
     * A negative data value means no volume is attached; status-only events pass -1. Failures are
     * logged and not rethrown.
     */
    private void sendAsrStatusUpdate(String status, String packageName, int data) {
        IASRCallback asrListenner = getWindowsService().getASRListenner(packageName);
        if (asrListenner != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                if (data >= 0) {
                    bundle.putInt("volume", data);
                }
                asrListenner.sendStatus(bundle);
            } catch (Exception e) {
                APPLog.e(TAG, "sendAsrStatusUpdate error: " + e.getLocalizedMessage());
                checkBindDetach(packageName, asrListenner);
            }
        }
    }

    @Override
    public FeedBackModel onNluResult(NluResult<?> result) {
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "onNluResult mCurPackageName=" + mCurPackageName);
        }
        // A CommandResult uses its command detail instead of dmResult. If the chosen value is
        // still null and the version is not 1, the raw response is used.
        JSONObject dmResult = result.dmResult;
        if (result instanceof CommandResult) {
            dmResult = ((CommandResult.Command) ((CommandResult) result).data).commandDetail;
        }
        if (dmResult == null && result.version != 1) {
            dmResult = result.rawData;
        }
        // Only the first semantic entry goes to the foreground app as nlu_result; an absent or
        // empty array sends none.
        JSONObject nluResult = null;
        if (result.nluResult != null && result.nluResult.length() > 0) {
            nluResult = result.nluResult.optJSONObject(0);
        }
        FeedBackModel fb = processListenerNLPResult(result, mCurPackageName, null, nluResult, dmResult);
        if (fb == null || !fb.handled) {
            if (specialRegisterApps != null && !specialRegisterApps.isEmpty()) {
                // Background apps receive extraData as nlu_result. The loop stops at the first app
                // that handles the result. If none does, fb keeps the last answer tried, which may
                // be null, and no UI feedback is sent.
                for (String registerApp : specialRegisterApps) {
                    if (!ASRStringUtils.equalsIgnoreCase(mCurPackageName, registerApp)) {
                        fb = processListenerNLPResult(result, registerApp, null, result.extraData, dmResult);
                        if (fb != null && fb.handled) {
                            APPLog.d(TAG, "onNlu: has proceed packageName = " + registerApp);
                            if (uiCallback != null) {
                                uiCallback.onNluFeedback(registerApp, fb);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            if (uiCallback != null) {
                uiCallback.onNluFeedback(mCurPackageName, fb);
            }
        }
        return fb;
    }

    @Override
    public boolean onStream(String res, boolean isLast) {
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "onStream mCurPackageName=" + mCurPackageName);
        }
        boolean ret = false;
        // Only the foreground app is told that recognition stopped, and it is told before the last
        // text is delivered.
        if (isLast) {
            sendAsrStatusUpdate(ASR_STATUS_STOP_RECOGNIZING, mCurPackageName, -1);
        }
        FeedBackModel fb = processListenerASRResult(mCurPackageName, res, isLast);
        if (fb != null && fb.handled) {
            APPLog.d(TAG, "onStream: has proecced pacakgeName = " + mCurPackageName);
            ret = true;
            if (uiCallback != null) {
                uiCallback.onAsrFeedback(mCurPackageName, res, fb);
            }
        } else if (specialRegisterApps != null && !specialRegisterApps.isEmpty()) {
            Iterator<String> iter = specialRegisterApps.iterator();
            while (iter.hasNext()) {
                String pkg = iter.next();
                if (!ASRStringUtils.equalsIgnoreCase(mCurPackageName, pkg)) {
                    fb = processListenerASRResult(pkg, res, isLast);
                    if (fb != null && fb.handled) {
                        ret = true;
                        APPLog.d(TAG, "onStream: has proceed packageName = " + pkg);
                        if (uiCallback != null) {
                            uiCallback.onAsrFeedback(pkg, res, fb);
                        }
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onTalkStart() {
        // Refreshes the foreground package first, so this status and every later event go to the
        // app on top when talking begins.
        sendAsrStatusUpdate(ASR_STATUS_START_RECORDING, resetCurrentTopPackage(), -1);
    }

    @Override
    public void onTalkStop() {
        // The end of recording and the start of recognition are sent back to back, in this order,
        // to the same app.
        sendAsrStatusUpdate(ASR_STATUS_STOP_RECORDING, mCurPackageName, -1);
        sendAsrStatusUpdate(ASR_STATUS_START_RECOGNIZING, mCurPackageName, -1);
    }

    @Override
    public void onVolume(int volume) {
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "onVolume mCurPackageName=" + mCurPackageName);
        }
        sendAsrStatusUpdate(ASR_STATUS_VOLUME_UPDATE, mCurPackageName, volume);
    }

    @Override
    public void registBackgroundApps(String packageName) {
        // Removing before adding keeps one entry per package and moves a package that registers
        // again to the end of the try order.
        specialRegisterApps.remove(packageName);
        specialRegisterApps.add(packageName);
    }

    public String resetCurrentTopPackage() {
        mCurPackageName = ASRSystemProUtils.getTopPackageName(mContext);
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "resetCurrentTopPackage mCurPackageName=" + mCurPackageName);
        }
        return mCurPackageName;
    }

    @Override
    public void unRegistBackgroundApps(String packageName) {
        // Removing a package that was never registered has no effect.
        specialRegisterApps.remove(packageName);
    }
}
