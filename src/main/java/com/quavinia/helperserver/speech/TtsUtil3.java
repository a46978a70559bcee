package com.quavinia.helperserver.speech;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.system.ITTSPlayer;

/**
 * Speech output over the default engine's TTS player. One view at a time owns the player's
 * callbacks: addListener replaces the current listener (null detaches it), so the story view and
 * the result overlay do not both react to the same utterance.
 */
public class TtsUtil3 implements ITTSPlayer.ITTSStateListener {

    private static TtsUtil3 instance;

    private ITTSPlayer player;
    private ITTSPlayer.ITTSStateListener listener;
    /** Text of the last speak call; null when idle. */
    private String speakingText;

    private TtsUtil3() {
    }

    public static synchronized void init(AliSpeech speech) {
        TtsUtil3 util = get();
        if (util.player != null) {
            util.player.removeTTSStateListener(util);
        }
        util.player = speech != null ? speech.getTTSPlayer() : null;
        if (util.player != null) {
            util.player.addTTSStateListener(util);
        }
    }

    public static synchronized TtsUtil3 get() {
        if (instance == null) {
            instance = new TtsUtil3();
        }
        return instance;
    }

    public void speak(String text) {
        if (player == null || TextUtils.isEmpty(text)) {
            return;
        }
        speakingText = text;
        player.playTTS(text);
    }

    public void stop() {
        if (player != null) {
            player.stopTTS();
        }
        speakingText = null;
    }

    public void release() {
        stop();
        listener = null;
        if (player != null) {
            player.removeTTSStateListener(this);
            player = null;
        }
    }

    public void addListener(ITTSPlayer.ITTSStateListener listener) {
        this.listener = listener;
    }

    public void removeListener(ITTSPlayer.ITTSStateListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * True when nothing is being spoken: no speak call yet, or the last spoken text ended, was
     * cancelled or failed. A late end of an earlier text does not make it idle.
     */
    public boolean isIDLE() {
        return speakingText == null;
    }

    @Override
    public void onTTSState(ITTSPlayer.State state, String text) {
        if (state == ITTSPlayer.State.END || state == ITTSPlayer.State.CANCEL || state == ITTSPlayer.State.ERROR) {
            if (speakingText != null && speakingText.equals(text)) {
                speakingText = null;
            }
        }
        ITTSPlayer.ITTSStateListener current = listener;
        if (current != null) {
            current.onTTSState(state, text);
        }
    }
}
