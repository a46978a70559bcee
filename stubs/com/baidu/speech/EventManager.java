// Stand-in for the Baidu speech SDK's recognizer (com.baidu.speech), outside code that no registry
// serves. It does no recognition: it counts the audio sent with "asr.data" between "asr.start" and
// "asr.stop", and on "asr.stop" reports the text of the run setting "asr.text" (a Java system
// property) as a partial and then a final result, or finishes with an error when it got no audio
// or no text is set. Events sent back: asr.ready, asr.begin (first audio), asr.end,
// asr.partial {"result_type": "partial_result" | "final_result", "results": [text]},
// asr.finish {"error": code, "desc": message} (code 0 = no error) and asr.exit.
package com.baidu.speech;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    public static final String TEXT_SETTING = "asr.text";

    private final List<EventListener> listeners = new ArrayList<>();
    private boolean listening = false;
    private int audioBytes = 0;

    EventManager() {
    }

    public synchronized void registerListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            synchronized (this) {
                listening = true;
                audioBytes = 0;
            }
            dispatch("asr.ready", "{}");
        } else if ("asr.data".equals(name)) {
            boolean first;
            synchronized (this) {
                if (!listening || data == null || length <= 0) {
                    return;
                }
                first = audioBytes == 0;
                audioBytes += length;
            }
            if (first) {
                dispatch("asr.begin", "{}");
            }
        } else if ("asr.cancel".equals(name)) {
            synchronized (this) {
                if (!listening) {
                    return;
                }
                listening = false;
            }
            dispatch("asr.exit", "{}");
        } else if ("asr.stop".equals(name)) {
            int bytes;
            synchronized (this) {
                if (!listening) {
                    return;
                }
                listening = false;
                bytes = audioBytes;
            }
            finish(bytes);
        }
    }

    private void finish(int bytes) {
        String text = System.getProperty(TEXT_SETTING);
        dispatch("asr.end", "{}");
        try {
            JSONObject finish = new JSONObject();
            if (bytes == 0 || TextUtils.isEmpty(text)) {
                finish.put("error", bytes == 0 ? 1 : 2);
                finish.put("desc", bytes == 0 ? "no audio" : "no text");
            } else {
                JSONArray results = new JSONArray().put(text);
                dispatch("asr.partial", new JSONObject().put("result_type", "partial_result").put("results", results).toString());
                dispatch("asr.partial", new JSONObject().put("result_type", "final_result").put("results", results).toString());
                finish.put("error", 0);
            }
            dispatch("asr.finish", finish.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatch("asr.exit", "{}");
    }

    private void dispatch(String name, String params) {
        List<EventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (EventListener l : copy) {
            l.onEvent(name, params, null, 0, 0);
        }
    }
}
