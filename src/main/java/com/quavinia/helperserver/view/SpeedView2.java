/*
 * Drives a voice-assistant panel by swapping its child views as recognition results and answers
 * arrive: a record indicator with a spoken-text line, a story/lyric player, an app download panel
 * and an SDK init view. Nearly every show method first calls hideView to reset all children and
 * then reveals only the views it needs, so the last call wins. showDownapp, showResult,
 * showStoryView and showTip post their work to mHandler, so setHandler must be called before them.
 * StoryView and SpeedDownloadView report completion through callbacks set in initView, which close
 * the panel via hide().
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.speech.TtsUtil3;

import java.util.List;

public class SpeedView2 extends BaseView  {
    @BindView(R.id.ivRecord)
    RecordView recordView;
    @BindView(R.id.speakText)
    TextView tvSpeakText;
    @BindView(R.id.storyView)
    StoryView storyView;
    @BindView(R.id.speedDownloadView)
    SpeedDownloadView speedDownloadView;
    @BindView(R.id.sdkInitView)
    SDKInitView sdkInitView;
    private Handler mHandler;
    private final int SHOW_DUR = 5000;

    public SpeedView2(@NonNull Context context) {
        super(context);
    }

    /**
     * Passes sdkInitView's init listener to the caller, so the recognizer's initialisation is
     * reported in that child view.
     */
    public BaseRecognizer.OnInitListener getInitCallback() {
        return sdkInitView.getInitCallback();
    }

    /**
     * Gives callers a blank slate: all children are hidden and the spoken text is cleared. The
     * download panel is hidden through its own hiden() rather than setVisibility.
     */
    public void hideView() {
        tvSpeakText.setText("");
        sdkInitView.setVisibility(GONE);
        tvSpeakText.setVisibility(GONE);
        storyView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        speedDownloadView.hiden();
    }

    @Override
    protected void initView() {
        storyView.setPlayEndCallback(new StoryView.PlayEndCallback() {
            @Override
            public void runStoryViewCallback() {
                // Closes only while the story is still on screen, so an end signal arriving after
                // hideView has replaced the story does not close the panel.
                if (storyView.getVisibility() == VISIBLE) {
                    hide();
                }

            }
        });
        speedDownloadView.setDownloadEndCallback(new SpeedDownloadView.DownloadEndCallback() {
            @Override
            public void runDownloadViewCallback() {
                if (speedDownloadView.getVisibility() == VISIBLE) {
                    hide();
                }
            }
        });
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void showActiving() {
        hideView();
        sdkInitView.setVisibility(VISIBLE);

    }

    /**
     * Either launches or downloads the app. A VideoInfo is tagged type 2 and uses the first entry
     * of its app list, which throws if that list is empty. A plain AppInfo is tagged type 1. When
     * launchOrDownload returns false, the download panel stays open and the auto-dismiss is
     * cancelled. Otherwise the panel and window are closed, and that includes a model of neither
     * type.
     */
    public void showDownapp(final String searchKey, final Object model) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // stopRecording leaves recordView visible, and the hideView call right after hides
                // it again.
                stopRecording();
                hideView();
                boolean closeWin = true;
                if (model instanceof VideoInfo) {
                    VideoInfo info = (VideoInfo) model;
                    AppInfo appInfo = info.getAppList().get(0);
                    appInfo.setType(2);
                    appInfo.setSearchKey(searchKey);
                    appInfo.setReportFrom(1);
                    speedDownloadView.setAppData(appInfo);
                    boolean inDb = AppManager.launchOrDownload(speedDownloadView.getContext(), appInfo, speedDownloadView.startDownload());
                    if (!inDb) {
                        closeWin = false;
                        speedDownloadView.show();
                        cancleDismiss();
                    }
                } else if (model instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) model;
                    appInfo.setType(1);
                    appInfo.setSearchKey(searchKey);
                    appInfo.setReportFrom(1);
                    speedDownloadView.setAppData(appInfo);
                    boolean inDb = AppManager.launchOrDownload(speedDownloadView.getContext(), appInfo, speedDownloadView.startDownload());
                    if (!inDb) {
                        closeWin = false;
                        speedDownloadView.show();
                        cancleDismiss();
                    }
                }
                if (closeWin) {
                    speedDownloadView.hiden();
                    hide();
                }
            }
        });
    }

    public void showRecordFail() {

    }

    public void showRecordingSucc() {
        recordView.setVisibility(VISIBLE);
        recordView.stopRecording();

    }

    /**
     * Does nothing for null or empty text. Otherwise speaks the answer and shows it under the
     * record indicator in place of any earlier text.
     */
    public void showResult(final String answer) {
        if (!TextUtils.isEmpty(answer)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TtsUtil3.get().speak(answer);
                    hideView();
                    recordView.setVisibility(VISIBLE);
                    tvSpeakText.setVisibility(VISIBLE);
                    tvSpeakText.setText(answer);
                }
            });
        }
    }

    public void showResult(final String speakText, final String answer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(speakText)) {
                    // Strips full-width full stops and commas, ASCII commas, spaces and braces.
                    // For example, "{ }" becomes "", so nothing is shown and the answer is not
                    // spoken either.
                    String spk1 = speakText.replace("。", "")
                            .replace("，", "")
                            .replace(",", "")
                            .replace(" ", "")
                            .replace("{", "")
                            .replace("}", "")
                            ;
                    if (!TextUtils.isEmpty(spk1)) {
                        // the system asked to close the window: only speak the answer
                        if ("hidenBySystem".equals(speakText)) {
                            hideView();
                            hide();
                            TtsUtil3.get().speak(answer);
                        } else {
                            recordView.setVisibility(VISIBLE);
                            tvSpeakText.setVisibility(VISIBLE);
                            tvSpeakText.setText(spk1);
                            // showResult(answer) posts another runnable. spk1 stays visible only
                            // until that runnable calls hideView and shows the answer instead.
                            // With an empty answer, spk1 stays on screen.
                            showResult(answer);
                        }
                    }
                }
            }
        });
    }

    public void showStoryView(final String startText, final List<LyricData> lyricDataList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // StoryView.startLyricData reads entry 0 without a check, so an empty list only
                // clears the panel.
                if (lyricDataList.isEmpty()) {
                    hideView();
                } else {
                    stopRecording();
                    hideView();
                    cancleDismiss();
                    recordView.setVisibility(GONE);
                    storyView.setVisibility(VISIBLE);
                    storyView.startLyricData(startText,lyricDataList);
                    UmengReporter.reportOpenCaption(2);
                }

            }
        });

    }

    /**
     * Unlike showResult, this shows and speaks the tip even when it is empty.
     */
    public void showTip(final String tipText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideView();
                recordView.setVisibility(VISIBLE);
                tvSpeakText.setVisibility(VISIBLE);
                tvSpeakText.setText(tipText);
                TtsUtil3.get().speak(tipText);
            }
        });
    }

    public void startRecording() {
        TtsUtil3.get().stop();
        hideView();
        recordView.setVisibility(VISIBLE);
        recordView.startRecording();
    }

    /**
     * Leaves recordView visible in its stopped state. Callers that want it gone hide it
     * afterwards, as showDownapp and showStoryView do.
     */
    public void stopRecording() {
        hideView();
        recordView.setVisibility(VISIBLE);
        recordView.stopRecording();
    }

}
