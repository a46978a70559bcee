/*
 * Plays a list of lyric lines as speech one at a time and keeps a lyric view scrolled to the line
 * being spoken. startLyricData copies the list, registers this view as the TTS listener and speaks
 * entry 0. Each END event then advances curProgress through playNextMsg until the list runs out,
 * and then playEndCallback fires. A CANCEL or ERROR event also fires the callback. hiden
 * unregisters the listener and resets the state.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.speech.TtsUtil3;

import java.util.ArrayList;
import java.util.List;

public class StoryView extends BaseShowView implements ITTSPlayer.ITTSStateListener {
    private LyricView lyricView;
    /**
     * Index into lyricList of the line being spoken; startLyricData and hiden reset it to 0.
     */
    private int curProgress = 0;
    private List<LyricData> lyricList = new ArrayList<>();
    private PlayEndCallback playEndCallback;

    public StoryView(@NonNull Context context) {
        this(context, null);
    }

    public StoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void playNextMsg() {
        post(new Runnable() {
            @Override
            public void run() {
                // Stops advancing once the view is hidden or hiden has cleared the list. With
                // three lines, successive END events move curProgress from 0 to 1 to 2. The third
                // END makes it 3, which fires the end callback.
                if (getVisibility() == VISIBLE && !lyricList.isEmpty()) {
                    try {
                        curProgress++;
                        if (curProgress < lyricList.size()) {
                            LyricData lyricData = lyricList.get(curProgress);
                            lyricView.seekTo(lyricData.getIndex(), false);
                            TtsUtil3.get().speak(lyricData.getMsg());
                        } else if (playEndCallback != null) {
                            playEndCallback.runStoryViewCallback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_story_view;
    }

    @Override
    public void hiden() {
        super.hiden();
        TtsUtil3.get().addListener(null);
        curProgress = 0;
        lyricList.clear();
    }

    @Override
    public void initView() {
        lyricView = (LyricView) findViewById(R.id.lyricView);
    }

    @Override
    public void onTTSState(ITTSPlayer.State state, String s) {
        // Acts only when TtsUtil3 reports idle and the state is neither START nor STREAMING, so
        // only terminal states drive the sequence.
        if (TtsUtil3.get().isIDLE() && (state != ITTSPlayer.State.START && state != ITTSPlayer.State.STREAMING)) {
            if (state == ITTSPlayer.State.END) {
                Log.i("test_speak", "播放完成");
                playNextMsg();
            } else if ((state == ITTSPlayer.State.CANCEL || state == ITTSPlayer.State.ERROR)) {
                if (playEndCallback != null) {
                    playEndCallback.runStoryViewCallback();
                }
            }
        }
    }

    public void setPlayEndCallback(PlayEndCallback playEndCallback) {
        this.playEndCallback = playEndCallback;
    }


    /**
     * The list must be non-empty, because entry 0 is read without a check;
     * SpeedView2.showStoryView makes sure of this before calling.
     */
    public void startLyricData(String start, List<LyricData> list) {
        lyricList.clear();
        lyricList.addAll(list);
        lyricView.setLrcRows(list);
        curProgress = 0;
        TtsUtil3.get().addListener(this);
        LyricData lyricData = list.get(curProgress);
        TtsUtil3.get().speak(lyricData.getMsg());
        lyricView.seekTo(lyricData.getIndex(), false);
    }

    public interface PlayEndCallback {
        void runStoryViewCallback();
    }
}
