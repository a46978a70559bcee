/*
 * Sits between native speech events and the app callback, rewriting wake-word, confirm, reject and
 * dialog-result events according to the kind of wake word last seen. feedEvent passes each
 * incoming event to processEvent, which reads and advances the shared event_status_, wuw_word and
 * wuw_type and returns forked events each tagged PRE, REPLACE, AFTER or REMOVE. feedEvent then
 * delivers PRE and REPLACE forks, the original event only if nothing replaced or removed it, and
 * finally AFTER forks. Action words are resolved through the two keyword maps given to
 * setKwsActionList and setDynimicKWSSet, which getAction turns into a synthetic dialog-result
 * JSON.
 */
package com.alibaba.idst.nui;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class EventDelegate {
    /**
     * Tracks which kind of wake word was last reported, so the following confirm or dialog-result
     * event can be handled for that kind; IDLE means no wake word is pending.
     */
    enum EVENT_STATUS {
        EVENT_STATUS_IDLE,
        EVENT_STATUS_MAIN,
        EVENT_STATUS_PRIFIX,
        EVENT_STATUS_ACTION
    }

    /**
     * How getAction classified a word: found in the action map (INTERNAL), found only in the
     * dynamic map (DYNAMIC), or found in neither (ERROR).
     */
    public enum ACTION_TYPE {
        ACTION_TYPE_INTERNAL,  //普通action
        ACTION_TYPE_DYNAMIC,
        ACTION_TYPE_ERROR;
    }

    /**
     * 事件处理方式。
     * EVENT_FORK_TYPE_PRE: 在原事件之前回调fork事件
     * EVENT_FORK_TYPE_AFTER: 在原事件之后回调fork事件
     * EVENT_FORK_TYPE_REPLACE: 回调fork事件，替换原事件
     * EVENT_FORK_TYPE_REMOVE: 移除原事件
     */
    public enum EVENT_FORK_TYPE {
        EVENT_FORK_TYPE_PRE,
        EVENT_FORK_TYPE_AFTER,
        EVENT_FORK_TYPE_REPLACE,
        EVENT_FORK_TYPE_REMOVE;
    }

    /**
     * One event that processEvent asks feedEvent to deliver or suppress, holding the callback
     * arguments plus event_type_, which decides when feedEvent acts on it.
     */
    private class EventStruct {
        public Constants.NuiEvent event_;
        public int arg1_;
        public int arg2_;
        public KwsResult kwsResult_;
        public AsrResult asrResult_;

        public EVENT_FORK_TYPE event_type_;

        public EventStruct(){

        }

        public EventStruct(Constants.NuiEvent event,
                           int arg1,
                           int arg2,
                           KwsResult kwsResult,
                           AsrResult asrResult){
            event_ = event;
            arg1_ = arg1;
            arg2_ = arg2;
            kwsResult_ = kwsResult;
            asrResult_ = asrResult;
            // New forks default to PRE, so an entry whose type is never changed is delivered
            // before the original event; the accepted-prefix branch of the dialog-result case
            // relies on this.
            event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_PRE;
        }
    }

    /**
     * Starts with no pending wake word; reset restores the same state.
     */
    public EventDelegate(){
        event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;

        wuw_word = "";
        wuw_type = 0;
    }

    /**
     * Result of getAction: word_ holds the dialog-result JSON to send, or "{}" when the word is
     * unknown; these defaults hold only until getAction overwrites them.
     */
    private class ActionCmd {
        String word_ = "{}";
        ACTION_TYPE type_ = ACTION_TYPE.ACTION_TYPE_INTERNAL;
    }

    // 检查前缀唤醒词是否被接受(extraData中的wakeUpFree)
    private boolean isPrefixAccept(AsrResult asrResult) {
        // Reads payload.action_context, which holds JSON as a string, parses that string again and
        // takes extraData.wakeUpFree; a missing key at any level or any parse failure leaves the
        // answer false.
        boolean isPrefix = false;

        // An empty result has nothing to parse, so it is rejected at once.
        if ("".equals(asrResult.asrResult)) {
            return isPrefix;
        }

        try {
            JSONObject resultJson;
            resultJson = new JSONObject(asrResult.asrResult);
            JSONObject payloadJson = resultJson.optJSONObject("payload");
            if(payloadJson != null) {
                String actionContext = payloadJson.optString("action_context");
                if(actionContext != null) {
                    JSONObject contextJson = new JSONObject(actionContext);
                    if(contextJson != null) {
                        JSONObject extraData = contextJson.optJSONObject("extraData");
                        if(extraData != null) {
                            isPrefix = extraData.optBoolean("wakeUpFree");
                            Log.e(TAG, "wakeUpFree = " + isPrefix);
                        }
                    }
                }
            }

            return isPrefix;
        } catch (Throwable e) {
        }

        return isPrefix;
    }

    /**
     * Maps one raw event, given by its ordinal in NuiEvent, to a list of forks and advances
     * event_status_; an empty list means feedEvent commits the original unchanged. Only WUW,
     * DIALOG_RESULT, WUW_CONFIRM and WUW_REJECT are handled; any other event yields no forks and
     * leaves the state as it is.
     */
    private ArrayList<EventStruct> processEvent(int event, int arg1, int arg2, KwsResult kwsInput, AsrResult asrInput) {
        ArrayList<EventStruct> returnList =  new ArrayList<EventStruct>();
        Log.e(TAG, "processEvent : event = " + event + "; event_status_ = " + event_status_);
        // WUW: remembers the wake word and sets the state from its type; the raw kws JSON supplies
        // "type" and "word", and the word is the key later looked up in the keyword maps.
        if (Constants.NuiEvent.values()[event] == Constants.NuiEvent.EVENT_WUW) {
            String json = "{}";
            EventStruct newEvent = null;
            try {
                JSONObject resultJson = new JSONObject(kwsInput.kws);
                if (resultJson != null) {
                    wuw_type = resultJson.optInt("type");   // 唤醒词类型
                    json = resultJson.optString("word"); //唤醒词文本
                    // The whole kws JSON, not just the word, is kept so a later prefix dialog
                    // result can report the same wake word.
                    wuw_word = kwsInput.kws;
                    newEvent = new EventStruct(Constants.NuiEvent.values()[event], arg1, arg2, new KwsResult(wuw_type, kwsInput.kws), asrInput);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            // If the kws JSON failed to parse no fork is made, so the original WUW is committed
            // and the state is left as it was.
            if (newEvent != null) {
                if (newEvent.kwsResult_.type == Constants.WuwType.TYPE_PREFIX) {
                    event_status_ = EVENT_STATUS.EVENT_STATUS_PRIFIX;
                } else if (newEvent.kwsResult_.type == Constants.WuwType.TYPE_ACTION) {
                    ActionCmd action = null;
                    try {
                        action = getAction(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An action word absent from both maps is answered at once: confirm and an
                    // empty dialog result (asr text "{}") are queued AFTER the replaced WUW and
                    // the state returns to IDLE, so the later confirm for this word is removed by
                    // the IDLE branch below.
                    if(action != null && action.type_ == ACTION_TYPE.ACTION_TYPE_ERROR) {
                        Log.e(TAG, "LOG : Message wuw, Replace message, Fork confirm, fork Dialog");
                        AsrResult asrResultTemp = new AsrResult(true, 0, action.word_);
                        EventStruct eventTemp = new EventStruct(Constants.NuiEvent.EVENT_DIALOG_RESULT, arg1, arg2, kwsInput, asrResultTemp);
                        EventStruct eventTemp_1 = new EventStruct(Constants.NuiEvent.EVENT_WUW_CONFIRM, arg1, arg2, kwsInput, asrResultTemp);
                        if (eventTemp_1 != null) {
                            eventTemp_1.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_AFTER;
                            returnList.add(eventTemp_1);
                        }
                        if (eventTemp != null) {
                            eventTemp.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_AFTER;
                            returnList.add(eventTemp);
                        }
                        event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;
                    }else {
                        event_status_ = EVENT_STATUS.EVENT_STATUS_ACTION;
                    }
                }else if (newEvent.kwsResult_.type == Constants.WuwType.TYPE_MAIN){
                    event_status_ = EVENT_STATUS.EVENT_STATUS_MAIN;
                }

                // The WUW itself is re-sent with the rebuilt KwsResult in place of the original,
                // so feedEvent returns REMOVE for it.
                newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                returnList.add(newEvent);
            }
        } else if (Constants.NuiEvent.values()[event] == Constants.NuiEvent.EVENT_DIALOG_RESULT) {
            if (event_status_ == EVENT_STATUS.EVENT_STATUS_PRIFIX) {
                EventStruct newEvent = new EventStruct(Constants.NuiEvent.values()[event], arg1, arg2, new KwsResult(wuw_type, wuw_word), asrInput);
                // Accepted: a CONFIRM fork left as PRE precedes the original dialog result, which
                // is still committed. Rejected: a REJECT fork replaces the dialog result, so the
                // app never sees it.
                if (isPrefixAccept(asrInput)) {
                    newEvent.event_ = Constants.NuiEvent.EVENT_WUW_CONFIRM;
                } else {
                    newEvent.event_ = Constants.NuiEvent.EVENT_WUW_REJECT;
                    newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                }
                returnList.add(newEvent);
            }
            event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;
        } else if (Constants.NuiEvent.values()[event] == Constants.NuiEvent.EVENT_WUW_CONFIRM) {
            int iType = 0;
            String json = "";
            EventStruct newEvent = null;
            try {
                JSONObject resultJson = new JSONObject(kwsInput.kws);
                if (resultJson != null) {
                    json = resultJson.optString("word"); //唤醒词文本
                    iType = resultJson.optInt("type");   // 唤醒词类型
                    newEvent = new EventStruct(Constants.NuiEvent.values()[event], arg1, arg2, new KwsResult(iType, kwsInput.kws), asrInput);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e(TAG, "processEvent : Confirm with kws = " + kwsInput.kws);

            // ACTION: the confirm is re-sent and followed by a synthetic dialog result built from
            // the action's extra data, e.g. an internal word whose extra is "{}" yields a payload
            // of {"action_context":"{}"}.
            if (event_status_ == EVENT_STATUS.EVENT_STATUS_ACTION) {
                ActionCmd action = null;
                try {
                    action = getAction(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsrResult asrResultTemp = new AsrResult(true, 0, action.word_);
                EventStruct eventTemp = new EventStruct(Constants.NuiEvent.EVENT_DIALOG_RESULT, arg1, arg2, kwsInput, asrResultTemp);
                if (newEvent != null){//替换confirm
                    newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                    returnList.add(newEvent);
                }
                if(eventTemp != null) {
                    eventTemp.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_AFTER;
                    returnList.add(eventTemp);
                }

                event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;
            } else if (event_status_ == EVENT_STATUS.EVENT_STATUS_PRIFIX) {
                Log.d(TAG, "LOG : Confirm message, Status Prefix, throw it.");
                if(newEvent!= null) {
                    newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REMOVE;
                    returnList.add(newEvent);
                }
            } else if (event_status_ == EVENT_STATUS.EVENT_STATUS_MAIN) {
                if (newEvent != null) {
                    newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                    returnList.add(newEvent);
                }
                event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;
            } else if (event_status_ == EVENT_STATUS.EVENT_STATUS_IDLE) {
                if (Constants.WuwType.values()[iType] == Constants.WuwType.TYPE_MAIN) {
                    // A main word gets a synthetic WUW sent first, with type 0, credibility 1 and
                    // the confirm's word inserted as-is, so the app sees a wake event before the
                    // confirm.
                    String temp = "{\"credibility\":1,\"gender_type\":\"unknown\",\"type\":0,\"word\":\"" + json + "\"}";
                    KwsResult kwsResult = new KwsResult(0, temp);
                    EventStruct eventPre = new EventStruct(Constants.NuiEvent.EVENT_WUW, arg1, arg2, kwsResult, asrInput);
                    if (eventPre != null) {
                        eventPre.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_PRE;
                        returnList.add(eventPre);
                    }
                    if (newEvent != null) {
                        newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                        returnList.add(newEvent);
                    }
                } else if (Constants.WuwType.values()[iType] == Constants.WuwType.TYPE_ACTION) {
                    ActionCmd action = null;
                    try {
                        action = getAction(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dynamic and unknown action words are removed here; an internal one gets the
                    // full sequence: WUW before, the confirm in place of the original, and the
                    // synthetic dialog result after.
                    if((action.type_ == ACTION_TYPE.ACTION_TYPE_DYNAMIC)||(action.type_ == ACTION_TYPE.ACTION_TYPE_ERROR)) {
                        Log.e(TAG, "LOG : Type Dynamic, remove.(As already fork confirm.");

                        if (newEvent != null) {
                            newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REMOVE;
                            returnList.add(newEvent);
                        }
                    } else {
                        AsrResult asrResultTemp = new AsrResult(true, 0, action.word_);
                        EventStruct eventTemp = new EventStruct(Constants.NuiEvent.EVENT_DIALOG_RESULT, arg1, arg2, kwsInput, asrResultTemp);
                        EventStruct eventPre = new EventStruct(Constants.NuiEvent.EVENT_WUW, arg1, arg2, kwsInput, asrResultTemp);
                        if(eventPre != null) {
                            eventPre.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_PRE;
                            returnList.add(eventPre);
                        }
                        if(newEvent != null) {
                            newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE;
                            returnList.add(newEvent);
                        }
                        if(eventTemp != null) {
                            eventTemp.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_AFTER;
                            returnList.add(eventTemp);
                        }
                    }
                } else if (Constants.WuwType.values()[iType] == Constants.WuwType.TYPE_PREFIX) {
                    if (newEvent != null) {
                        newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REMOVE;
                        returnList.add(newEvent);
                    }
                }
            }
        } else if (Constants.NuiEvent.values()[event] == Constants.NuiEvent.EVENT_WUW_REJECT) {
            if (event_status_ == EVENT_STATUS.EVENT_STATUS_IDLE) {
                EventStruct newEvent = new EventStruct(Constants.NuiEvent.values()[event], arg1, arg2, kwsInput, asrInput);
                if (newEvent != null) {
                    newEvent.event_type_ = EVENT_FORK_TYPE.EVENT_FORK_TYPE_REMOVE;
                    returnList.add(newEvent);
                }
            }
        }
        return returnList;
    }

    /**
     * 返回事件的处理状态，提交或移除
     *
     * @param callback callback回调
     * @param event    nui内部事件
     * @param UI_id    回调时透传的id
     * @param arg1     int参数1
     * @param arg2     int参数2
     * @param kwsInput kws结果
     * @param asrInput asr结果
     * @return 事件的处理状态
     */
    public Constants.NuiEventStatus feedEvent(INativeNuiCallback callback, int event, int UI_id, int arg1, int arg2, KwsResult kwsInput, AsrResult asrInput) {
        Log.e(TAG, "feedEvent = " + event);
        // Stays COMMIT unless some fork is REMOVE or REPLACE, so the caller gets REMOVE whenever
        // the original event was swallowed or substituted.
        Constants.NuiEventStatus iRet = Constants.NuiEventStatus.EVENT_STATUS_COMMIT;

        ArrayList<EventStruct> listEvent = processEvent(event, arg1, arg2, kwsInput, asrInput);
        // Stored before any delivery; every callback in this call goes through this field, so the
        // latest caller's callback is the one used.
        callback_ = callback;
        if (listEvent.size() > 0) {
            // PRE and REPLACE forks are delivered in list order within one pass, which is why
            // processEvent adds its PRE fork before its REPLACE one; a callback exception is
            // printed and does not stop the remaining forks.
            for (int i = 0; i < listEvent.size(); ++i) {
                if (listEvent.get(i).event_type_ == EVENT_FORK_TYPE.EVENT_FORK_TYPE_REMOVE) {
                    iRet = Constants.NuiEventStatus.EVENT_STATUS_REMOVE;
                    Log.e(TAG, "REMOVE :  listEvent.get(i).event_ = " + listEvent.get(i).event_);
                    continue;
                }

                if(listEvent.get(i).event_type_ == EVENT_FORK_TYPE.EVENT_FORK_TYPE_PRE) {
                    Log.e(TAG, "FORK PRE :  listEvent.get(i).event_ = " + listEvent.get(i).event_);
                    try {
                        callback_.onNuiEventCallback(listEvent.get(i).event_, UI_id, listEvent.get(i).arg1_,
                                listEvent.get(i).arg2_, listEvent.get(i).kwsResult_, listEvent.get(i).asrResult_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listEvent.get(i).event_type_ == EVENT_FORK_TYPE.EVENT_FORK_TYPE_REPLACE) {
                    Log.e(TAG, "REPLACE :  listEvent.get(i).event_ = " + listEvent.get(i).event_);
                    try {
                        callback_.onNuiEventCallback(listEvent.get(i).event_, UI_id, listEvent.get(i).arg1_,
                                listEvent.get(i).arg2_, listEvent.get(i).kwsResult_, listEvent.get(i).asrResult_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iRet = Constants.NuiEventStatus.EVENT_STATUS_REMOVE;
                }

            }
        }

        // The original event reaches the app only when no fork replaced or removed it, e.g. an
        // accepted prefix dialog result: its CONFIRM fork is PRE, so the dialog result still
        // commits after it.
        if (iRet == Constants.NuiEventStatus.EVENT_STATUS_COMMIT) {
            Log.e(TAG, "COMMIT : " + Constants.NuiEvent.values()[event]);
            try {
                callback_.onNuiEventCallback(Constants.NuiEvent.values()[event], UI_id, arg1, arg2, kwsInput, asrInput);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // AFTER forks run last, after the original or its replacement, e.g. the synthetic dialog
        // result that follows a re-sent confirm.
        if (listEvent.size() > 0) {
            for (int i = 0; i < listEvent.size(); ++i) {
                if (listEvent.get(i).event_type_ == EVENT_FORK_TYPE.EVENT_FORK_TYPE_AFTER) {
                    Log.e(TAG, "AFTER : listEvent.get(i).event_ = " + listEvent.get(i).event_);
                    try {
                        callback_.onNuiEventCallback(listEvent.get(i).event_, UI_id, listEvent.get(i).arg1_,
                                listEvent.get(i).arg2_, listEvent.get(i).kwsResult_, listEvent.get(i).asrResult_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            listEvent.clear();
        }

        return iRet;
    }

    /**
     * Clears the pending wake word and returns to IDLE, as the constructor does; the keyword maps
     * and stored callback are kept. The result is false in every case.
     */
    public boolean reset() {
        event_status_ = EVENT_STATUS.EVENT_STATUS_IDLE;

        wuw_word = "";
        wuw_type = 0;
        return false;
    }

    /**
     * The map reference is held as given; getAction looks words up here first.
     */
    public void setKwsActionList(HashMap<String, KWSInternal> kwslist) {
        actionlist_ = kwslist;
    }
    /**
     * While this map is unset, words missing from the action map resolve to ERROR.
     */
    public void setDynimicKWSSet(HashMap<String, KWSInternal> dynimiiclist) {
        dynimiclist_ = dynimiiclist;
    }

    /**
     * Classifies a wake word by looking it up in the action map, then the dynamic map, and for a
     * known word builds {"header":{"task_id":...},"payload":{"action_context":extra}} as word_;
     * the extra is stored as a JSON string, the same shape isPrefixAccept parses.
     */
    private ActionCmd getAction(String word) throws JSONException {
        ActionCmd actionCmd = new ActionCmd();
        KWSInternal k = actionlist_.get(word);
        String context = null;
        if (k != null)
        {
            actionCmd.type_ = ACTION_TYPE.ACTION_TYPE_INTERNAL;
            context = k.getExtra();
        } else {
            if (dynimiclist_ == null) {
                actionCmd.type_ = ACTION_TYPE.ACTION_TYPE_ERROR;
                actionCmd.word_ = "{}";
                    return actionCmd;
            }
            k = dynimiclist_.get(word);
            if (k != null) {
                actionCmd.type_ = ACTION_TYPE.ACTION_TYPE_DYNAMIC;
                context = k.getExtra();
            } else {    // 说明是云端错误的唤醒词
                actionCmd.type_ = ACTION_TYPE.ACTION_TYPE_ERROR;
                actionCmd.word_ = "{}";
                return actionCmd;
            }
        }

        // The header carries a fixed task_id string; a null extra falls back to "{}" as the action
        // context.
        JSONObject final_asr_result = null;
        JSONObject root = new JSONObject("{}");
        if (root != null) {
            final_asr_result = new JSONObject("{\"task_id\":\"xxxxxxxxxxxxxxxxxxxxxx\"}");
            root.put("header", final_asr_result);
        }
        final_asr_result = new JSONObject("{}");
        if (final_asr_result != null) {
            if (context != null) {
                final_asr_result.put("action_context", context);
            } else {
                final_asr_result.put("action_context", "{}");
            }
        }
        if (root != null && final_asr_result != null) {
            root.put("payload", final_asr_result);
            actionCmd.word_ = root.toString();
        }

        return actionCmd;
    }

    /**
     * Shared between calls: processEvent reads and advances it on each event, and it persists
     * until the next matching event or reset.
     */
    private EventDelegate.EVENT_STATUS event_status_;
    private INativeNuiCallback callback_;
    /**
     * Raw kws JSON and type of the last parsed WUW, reported again when a prefix dialog result is
     * turned into confirm or reject.
     */
    private String wuw_word;
    private int wuw_type;
    private static final String TAG = "EventDelegate_JAVA";
    private HashMap<String, KWSInternal> actionlist_ = null;  //唤醒词列表
    private HashMap<String, KWSInternal> dynimiclist_ = null;  //唤醒词列表
}
