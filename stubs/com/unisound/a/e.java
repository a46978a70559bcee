// Stand-in for the Unisound speech engine (com.unisound.a), outside code that no registry serves.
// It does no recognition: between start() and stop() it reads the audio source the app installed,
// and on stop() it reports the text of the run setting "asr.text" (a Java system property) as a
// partial and then a final result, or an error when it read no audio or no text is set.
package com.unisound.a;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class e {

    public static final String TEXT_SETTING = "asr.text";

    private f listener;
    private b source;
    private volatile boolean listening = false;
    private Thread reader;
    private volatile int audioBytes = 0;

    public e(Context context, String appKey, String appSecret) {
    }

    /** Rate, language and timeouts mean nothing to a stand-in that does not listen. */
    public void setOption(int key, Object value) {
    }

    public void setListener(f listener) {
        this.listener = listener;
    }

    public void setAudioSource(b source) {
        this.source = source;
    }

    /** 0 when the engine is ready. */
    public int init(String params) {
        return 0;
    }

    public void start() {
        cancel();
        audioBytes = 0;
        listening = true;
        if (listener != null) {
            listener.onEvent(1101, 0);
        }
        final b in = source;
        if (in != null) {
            in.openAudioIn();
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[1200];
                    while (listening) {
                        int n = in.readData(buffer, buffer.length);
                        if (n > 0) {
                            audioBytes += n;
                        } else {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ex) {
                                return;
                            }
                        }
                    }
                }
            }, "unisound-stub");
            reader.start();
        }
    }

    public void stop() {
        if (!listening) {
            return;
        }
        endReading();
        f l = listener;
        if (l == null) {
            return;
        }
        String text = System.getProperty(TEXT_SETTING);
        if (audioBytes == 0 || TextUtils.isEmpty(text)) {
            l.onError(-1, "{\"error\":\"" + (audioBytes == 0 ? "no audio" : "no text") + "\"}");
        } else {
            try {
                JSONObject asr = new JSONObject().put("recognition_result", text);
                JSONObject partial = new JSONObject().put("net_asr", new JSONArray().put(asr));
                l.onResult(1201, partial.toString());
                JSONObject fin = new JSONObject().put("net_asr", new JSONArray().put(asr))
                        .put("net_nlu", new JSONArray().put(new JSONObject().put("text", text)));
                l.onResult(1201, fin.toString());
                l.onEvent(1104, 0);
            } catch (Exception ex) {
                l.onError(-1, "{\"error\":\"" + ex + "\"}");
            }
        }
        l.onEvent(1103, 0);
    }

    public void cancel() {
        if (listening) {
            endReading();
        }
    }

    private void endReading() {
        listening = false;
        Thread t = reader;
        reader = null;
        if (t != null) {
            try {
                t.join(500);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        if (source != null) {
            // Frames fed just before stop are counted too.
            byte[] buffer = new byte[1200];
            int n;
            while ((n = source.readData(buffer, buffer.length)) > 0) {
                audioBytes += n;
            }
            source.closeAudioIn();
        }
    }
}
