/*
 * Turns recognizer callbacks into Handler messages whose what is the current state code and whose
 * obj is null or a RecognitionResult. onEvent maps event types to states 2 to 6 and posts a
 * state-only message. onResult parses the JSON with parseJsonResult and posts the result under
 * state 7 or 8, and onError posts an empty result under state 9. All three callbacks share the
 * state field, so each sees the code the last one set, and resultSent carries whether a 1104 event
 * came before a 1103 or 1119.
 */
package com.quavinia.helperserver.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.util.LogCatcher;
import com.unisound.a.f;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizerListener2 implements IYzsStatus, f {

    private Handler handler;
    /**
     * Set by event 1104 and cleared by 1101, 1103 and 1119.
     */
    private boolean resultSent = false;
    // 当前状态，同时作为发送给 handler 的消息 what
    protected int state = 1;
    private StringBuffer resultBuffer;

    /**
     * With a null handler every message is dropped, since sendMessage checks it on each call.
     */
    public RecognizerListener2(Handler handler) {
        this.handler = handler;
        resultBuffer = new StringBuffer();
    }

    private void notifyState() {
        sendResult(null);
    }

    private void sendResult(RecognitionResult result) {
        sendMessage(result, state);
    }

    private void sendMessage(Object obj, int what) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onEvent(int type, int wspart) {
        // Unlisted event types leave state unchanged and post nothing.
        switch (type) {
            case 1101:
                state = 2;
                notifyState();
                // Cleared after the notify so the new session starts with no result sent.
                resultSent = false;

                break;
            case 1102:
                state = 3;
                notifyState();
                break;
            case 1103:
                // The flag's value at session end is reported, then reset for the next session;
                // 1119 below does the same.
                UmengReporter.reportReleaseVoiceBtn(resultSent);
                resultSent = false;
                state = 6;
                notifyState();

                break;

            case 1104:
                state = 5;
                resultSent = true;
                notifyState();
                break;
            case 1119:
                UmengReporter.reportReleaseVoiceBtn(resultSent);
                resultSent = false;
                state = 6;
                notifyState();
                break;
            case 1122:
                state = 4;
                notifyState();
                break;

            default:
        }
    }

    /**
     * 以“音量”开头时把中文数字换成阿拉伯数字
     */
    public String normalizeVolumeText(String str) {

        // Compound patterns run before single-digit replacement, e.g. 音量三十五 becomes 音量三五 then
        // 音量35, 音量三十 becomes 音量三零 then 音量30, and 音量十五 becomes 音量一五 then 音量15.
        if (!TextUtils.isEmpty(str) && str.startsWith("音量")) {
            str = str.replaceAll("([一二三四五六七八九])十([一二三四五六七八九])", "$1$2");
            str = str.replaceAll("([一二三四五六七八九])十", "$1零");
            str = str.replaceAll("十([二三四五六七八九])", "一$1");
            // 十一 falls outside the previous pattern's 二 to 九 range, so it is mapped here before a
            // bare 十 becomes 10.
            str = str.replace("十一", "11");
            str = str.replace("十", "10");
            str = str.replace("零", "0");
            str = str.replace("一", "1");
            str = str.replace("二", "2");
            str = str.replace("三", "3");
            str = str.replace("四", "4");
            str = str.replace("五", "5");
            str = str.replace("六", "6");
            str = str.replace("七", "7");
            str = str.replace("八", "8");
            str = str.replace("九", "9");
        }

        return str;
    }

    private String[] parseJsonResult(String jsonString) {
        // Holds the recognized text, the history value and the net_nlu array JSON; all three stay
        // null when the input is empty or not a JSON object.
        String[] strs = new String[3];
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                String result = "";
                String voiceType = "";
                String json = "";
                JSONObject jsonObject = new JSONObject(jsonString);

                // Each section has its own catch, so a missing net_asr leaves result empty without
                // losing the net_nlu fields.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("net_asr");
                    JSONObject asrObject = jsonArray.getJSONObject(0);
                    result = asrObject.getString("recognition_result");
                    // Strips full- and half-width commas, the full stop, spaces and braces from
                    // the first net_asr text.
                    result = result.replace("。", "");
                    result = result.replace("，", "");
                    result = result.replace(",", "");
                    result = result.replace(" ", "");
                    result = result.replace("{", "");
                    result = result.replace("}", "");
                } catch (Exception e) {
                }

                try {

                    if (jsonObject.has("net_nlu")) {
                        // Volume normalization runs only when net_nlu is present.
                        result = normalizeVolumeText(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("net_nlu");
                        voiceType = jsonArray.getJSONObject(0)
                                .getString("history");
                        json = jsonArray.toString();
                    }
                } catch (Exception e) {
                }

                strs[0] = result;
                strs[1] = voiceType;
                strs[2] = json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strs;
    }

    @Override
    public void onResult(int code, String jsonString) {
        Log.i("test_voice", "jsonResult:" + jsonString);
        switch (code) {
            case 1201: {
                // A result carrying both net_asr and net_nlu is sent once under state 8, and
                // repeats are skipped until an event moves state away from 8.
                if (jsonString.contains("net_asr") && jsonString.contains("net_nlu")) {
                    if (state != 8) {
                        state = 8;

                        resultBuffer.delete(0, resultBuffer.length());

                        try {
                            String[] strs = parseJsonResult(jsonString);
                            sendResult(new RecognitionResult(strs[0], strs[1], strs[2]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Any other 1201 result is sent each time under state 7.
                        state = 7;

                        String[] strs = parseJsonResult(jsonString);
                        sendResult(new RecognitionResult(strs[0], strs[1], strs[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
        }
    }

    @Override
    public void onError(int type, String jsonString) {
        // 出错
        if (jsonString != null) {
            Log.i("test_anim", "55555555555555555");
            // An error with a null jsonString posts nothing and leaves state unchanged.
            state = 9;
            sendResult(new RecognitionResult("", "", ""));

            // Records the error JSON through LogCatcher.
            LogCatcher.getInstance().writeException("云知声语义识别失败原因:" + jsonString);
        }
    }

}
