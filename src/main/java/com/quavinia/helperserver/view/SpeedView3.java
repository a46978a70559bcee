/*
 * Runs a voice-assistant overlay: a microphone icon plus a background panel that stretches and
 * shrinks as a session moves through recording, recognized text, spoken answer, app download and
 * story captions. startRecording opens the panel and plays start then recording frames.
 * showResult, showWaitResult and showResultText grow the panel and slide the recognized text
 * upward. showDownapp and showStoryView grow it further after a one-second delay. hide slides
 * everything away once speech ends or a sub-view finishes. The methods share isRecording, state,
 * mCurId (which gates results to the current session), an accumulated text offset, and stored
 * AnimatorSets that stopAnimator cancels; result methods post through the Handler given to
 * setHandler.
 */
package com.quavinia.helperserver.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.manager.AnimationDrawables;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.speech.TtsUtil3;
import com.quavinia.helperserver.util.LayoutHelper;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself as a TTS state listener only while an answer is being spoken, so the end of
 * that speech can trigger the hide animation.
 */
public class SpeedView3 extends BaseView implements ITTSPlayer.ITTSStateListener{

    /**
     * Only two states exist: startRecording moves to STATE_RECORING, and hide moves back to
     * STATE_HIDEN. startRecording picks its full opening animation or its short restart path from
     * this value.
     */
    private static final int STATE_RECORING = 0;
    private static final int STATE_HIDEN = 1;
    @BindView(R.id.ivImage)
    GifImageView ivImage;
    @BindView(R.id.ivBG)
    ImageView ivBG;
    @BindView(R.id.tvSpeakText)
    TextView tvSpeakText;
    @BindView(R.id.speedDownloadView)
    SpeedDownloadView speedDownloadView;
    @BindView(R.id.storyView)
    StoryView storyView;
    @BindView(R.id.layoutResult)
    View layoutResult;
    @BindView(R.id.tvResultSpeak)
    TextView tvResultSpeak;
    @BindView(R.id.sdkInitView)
    SDKInitView sdkInitView;

    private final int SHOW_DUR = 5000;
    /**
     * Set when the panel's horizontal reveal has been started, so the four-argument showResult
     * starts it at most once per session; hide and startRecording clear it.
     */
    private boolean isShowIVBGAnim;
    /**
     * Accumulated translationY target for tvSpeakText. showWaitResult resets it to tvSpeakEndY,
     * and each later panel growth subtracts the added height. For example, in design units: -110,
     * then -110-80 = -190 after showResultText, then -190-270 = -460 after scorllBase(270).
     */
    private int tvSpeakTextScrollHeight;
    /**
     * Layout values below are in design units and depend on each other at construction.
     * ivHidenMarginLeft = 746-140 = 606, ivBgWidthStart = 746-60 = 686, and ivBgWidthEnd = 686-606
     * = 80. initView rescales most of them through LayoutHelper, but baseWidth is scaled where it
     * is used.
     */
    private int baseWidth = 746;
    private int baseHeight = 140;
    private int ivHidenMarginLeft = baseWidth - 140;
    private int ivBgWidthStart = baseWidth - 60;
    private int ivBgWidthEnd = ivBgWidthStart - ivHidenMarginLeft;
    private int ivBGHidenMarginLeftStart = 0;
    private int ivBGHidenMarginLeftEnd = ivHidenMarginLeft;
    /**
     * Start and end translations of the recognized text when the panel grows from start to end
     * height; it moves up and left by these amounts.
     */
    private int tvSpeakStartX = 0, tvSpeakStartY = 0;
    private int tvSpeakEndX = -90, tvSpeakEndY = -110;
    /**
     * Panel heights: ivBgStartHeight while listening, ivBgEndHeight once text is shown. Later
     * growth steps add to ivBgEndHeight.
     */
    private int ivBgStartHeight = 100;
    private int ivBgEndHeight = 220;
    private int ivBGSrcHeight = 120;
    /**
     * True between startRecording and stopRecording/showRecordingSucc. While true, hide does
     * nothing and most result methods act only for the current session id.
     */
    private boolean isRecording = false;
    private int state = STATE_HIDEN;
    /**
     * Kept so stopAnimator can cancel them. Each one is replaced whenever its method starts a new
     * set.
     */
    private AnimatorSet showResultAnimatorSet, scrollBaseAnimatorSet, waitAnimatorSet, hidenAnimatorSet;
    /**
     * Frame animations built in initView. startAnim hands over to recordingAnim when it ends, and
     * stopAnim is played when recording stops.
     */
    private MyAnimationDrawable startAnim, recordingAnim, stopAnim;
    private Handler mHandler;
    /**
     * Id of the current recognition session. Result methods compare their curId argument against
     * it, but most also proceed when not recording, whatever the id.
     */
    private long mCurId;

    public SpeedView3(Context context) {
        super(context);
    }

    /**
     * Passes through the init callback of the embedded SDK init view, so recognizer setup progress
     * is shown there.
     */
    public BaseRecognizer.OnInitListener getInitCallback() {
        return sdkInitView.getInitCallback();
    }

    /**
     * Registers the listener before speaking so that onTTSState sees this utterance's END or ERROR
     * and calls hide. cancleDismiss is called first.
     */
    private void speanText(String text){
        cancleDismiss();
        TtsUtil3.get().addListener(this);
        TtsUtil3.get().speak(text);
    }

    /**
     * Removes the listener before stopping, so the stop does not reach onTTSState and start a
     * hide.
     */
    private void stopSpeakText(){
        TtsUtil3.get().removeListener(this);
        TtsUtil3.get().stop();
    }

    @Override
    public void onTTSState(ITTSPlayer.State state, String text) {
        // Only the END and ERROR states act. Both start the hide animation, and hide itself
        // unregisters this listener unless recording.
        if(state == ITTSPlayer.State.END || state == ITTSPlayer.State.ERROR){
            hide();
        }
    }

    /**
     * Reveals the panel horizontally from its left edge: the pivot is 0 and scaleX animates 0 to 1
     * over 200 ms. The height is first reset to the start height. Any exception is printed, not
     * thrown.
     */
    private void showIvBGAnimator() {
        try {
            isShowIVBGAnim = true;
            ivBG.setPivotX(0);
            ivBG.setScaleX(0);
            ivBG.setVisibility(VISIBLE);
            ((RelativeLayout.LayoutParams) ivBG.getLayoutParams()).height = ivBgStartHeight;
            ivBG.requestLayout();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivBG, "scaleX", 0, 1f);
            objectAnimator.setDuration(200);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tvSpeakText.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // Ignored while recording, so a TTS end or sub-view callback cannot collapse the panel
        // during a new recording.
        if(!isRecording) {
            TtsUtil3.get().removeListener(this);
            isShowIVBGAnim = false;
            state = STATE_HIDEN;
            ivBG.clearAnimation();
            ivImage.clearAnimation();
            tvSpeakText.clearAnimation();
            tvResultSpeak.clearAnimation();
            tvSpeakText.setVisibility(GONE);
            tvResultSpeak.setVisibility(GONE);

            storyView.setVisibility(GONE);
            speedDownloadView.setVisibility(GONE);
            layoutResult.setVisibility(GONE);

            // Resets transforms first so the exit animation always starts from the icon's and
            // panel's resting position, whatever state earlier animations left them in.
            ivImage.setTranslationX(0);
            ivImage.setScaleX(1f);
            ivImage.setScaleY(1f);

            ivBG.setTranslationX(ivBGHidenMarginLeftStart);
            ivBG.setAlpha(1f);

            // Step one (350 ms): shrink the panel from its current height back to the start
            // height.
            ValueAnimator beginShowAnimator = ValueAnimator.ofInt(ivBG.getHeight(), ivBgStartHeight);
            beginShowAnimator.setDuration(350);
            beginShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                    lp.height = value;
                    ivBG.requestLayout();
                }
            });

            AnimatorSet hidSet = new AnimatorSet();
            AnimatorSet ivHidSet = new AnimatorSet();
            // The icon slides right by ivHidenMarginLeft over 600 ms, then shrinks to nothing on
            // both axes over 200 ms.
            ObjectAnimator imageMoveAnim = ObjectAnimator.ofFloat(ivImage, "translationX", 0, ivHidenMarginLeft);
            imageMoveAnim.setDuration(600);
            ObjectAnimator iamgeScaleXAnim = ObjectAnimator.ofFloat(ivImage, "scaleX", 1f, 0);
            iamgeScaleXAnim.setDuration(200);
            ObjectAnimator iamgeScalYAnim = ObjectAnimator.ofFloat(ivImage, "scaleY", 1f, 0);
            iamgeScalYAnim.setDuration(200);
            AnimatorSet ivScaleAnimatorSet = new AnimatorSet();
            ivScaleAnimatorSet.playTogether(iamgeScaleXAnim, iamgeScalYAnim);
            AnimatorSet imageHidAnimSet = new AnimatorSet();
            imageHidAnimSet.playSequentially(imageMoveAnim, ivScaleAnimatorSet);


            // At the same time, the panel's width shrinks from ivBgWidthStart to ivBgWidthEnd (686
            // to 80 in design units) over 600 ms and then fades out over 200 ms. This keeps its
            // right part under the moving icon.
            ValueAnimator moveAnimator = ValueAnimator.ofInt(ivBgWidthStart, ivBgWidthEnd);
            moveAnimator.setDuration(600);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                    lp.width = value;
                    ivBG.requestLayout();
                }
            });
            ObjectAnimator ivBgAlphaAnim = ObjectAnimator.ofFloat(ivBG, "alpha", 1f, 0f);
            ivBgAlphaAnim.setDuration(200);

            AnimatorSet ivBgAnimatorSet = new AnimatorSet();
            ivBgAnimatorSet.playSequentially(moveAnimator, ivBgAlphaAnim);

            ivHidSet.playTogether(imageHidAnimSet, ivBgAnimatorSet);
            // Total run time is 350 ms plus the longer 600+200 branch, about 1150 ms. It is stored
            // in hidenAnimatorSet so startRecording can cancel it through stopAnimator.
            hidSet.playSequentially(beginShowAnimator, ivHidSet);
            hidSet.start();
            hidenAnimatorSet = hidSet;

            hidSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The base-class hide runs only after the exit animation's end callback.
                    SpeedView3.super.hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }



    /**
     * Resets every child at once, with no animation: hides views, clears the text and icon bitmap,
     * and restores translations, alpha and panel height. It does not touch isRecording or state.
     */
    public void hideView() {
        Log.i("test_anim"," speedState:hideView");
        Log.i("test_anim","hideView");
        tvSpeakText.setText("");
        sdkInitView.setVisibility(GONE);
        tvSpeakText.setVisibility(GONE);
        storyView.setVisibility(GONE);
        ivImage.setVisibility(GONE);
        ivBG.setVisibility(GONE);
        layoutResult.setVisibility(GONE);
        // The download view goes through its own hiden method rather than a plain visibility
        // change.
        speedDownloadView.hiden();
        ivImage.setTranslationX(0);
        ivImage.setScaleX(1f);
        ivImage.setScaleY(1f);

        ivBG.setTranslationX(ivBGHidenMarginLeftStart);
        ivBG.setAlpha(1f);

        tvSpeakText.setTranslationX(0);
        tvSpeakText.setTranslationY(0);
        tvSpeakText.requestLayout();
        ivImage.setImageBitmap(null);
        ivBG.clearAnimation();
        tvSpeakText.clearAnimation();
        tvResultSpeak.clearAnimation();
        speedDownloadView.clearAnimation();
        storyView.clearAnimation();
        ((RelativeLayout.LayoutParams) ivBG.getLayoutParams()).height = ivBgStartHeight;
        ivBG.requestLayout();
    }

    /**
     * Converts the design-unit constants to screen pixels with LayoutHelper, using widths for
     * horizontal values and heights for vertical ones. It then builds the three frame animations
     * and wires sub-view completion back to hide.
     */
    @Override
    protected void initView() {
        ivHidenMarginLeft = LayoutHelper.getInstance().widthOf(ivHidenMarginLeft);

        ivBGHidenMarginLeftStart = LayoutHelper.getInstance().widthOf(ivBGHidenMarginLeftStart);
        ivBGHidenMarginLeftEnd = LayoutHelper.getInstance().widthOf(ivBGHidenMarginLeftEnd);

        tvSpeakStartX = LayoutHelper.getInstance().widthOf(tvSpeakStartX);
        tvSpeakStartY = LayoutHelper.getInstance().heightOf(tvSpeakStartY);
        tvSpeakEndX = LayoutHelper.getInstance().widthOf(tvSpeakEndX);
        tvSpeakEndY = LayoutHelper.getInstance().heightOf(tvSpeakEndY);

        ivBgStartHeight = LayoutHelper.getInstance().heightOf(ivBgStartHeight);
        ivBgEndHeight = LayoutHelper.getInstance().heightOf(ivBgEndHeight);
        ivBGSrcHeight = LayoutHelper.getInstance().heightOf(ivBGSrcHeight);

        baseHeight = LayoutHelper.getInstance().heightOf(baseHeight);

        ivBgWidthStart = LayoutHelper.getInstance().widthOf(ivBgWidthStart);
        ivBgWidthEnd = LayoutHelper.getInstance().widthOf(ivBgWidthEnd);

        startAnim = AnimationDrawables.addStartFrames(mCtx, new MyAnimationDrawable());
        stopAnim = AnimationDrawables.addEndFrames(mCtx, new MyAnimationDrawable());
        recordingAnim = AnimationDrawables.addRecordingFrames(mCtx, new MyAnimationDrawable());

        storyView.setPlayEndCallback(new StoryView.PlayEndCallback() {
            @Override
            public void runStoryViewCallback() {
                // The visibility check makes the end callback act only when the story view is the
                // one on screen, so a story ending after another result replaced it does not hide
                // the panel.
                if(storyView.getVisibility() == VISIBLE) {
                    hide();
                }
            }
        });
        speedDownloadView.setDownloadEndCallback(new SpeedDownloadView.DownloadEndCallback() {
            @Override
            public void runDownloadViewCallback() {
                if(speedDownloadView.getVisibility() == VISIBLE) {
                    hide();
                }
            }
        });
    }




    /**
     * Grows the panel by height design units above the end height and scrolls the recognized text
     * up by the same amount, then calls mAnimatorListener on normal completion. If recording is in
     * progress, it only hides the texts and clears view animations, and the listener is never
     * called. Example: height 270 animates the panel from ivBgEndHeight to
     * heightOf(270)+ivBgEndHeight over 350 ms.
     */
    public void scorllBase(int height, final Animator.AnimatorListener mAnimatorListener) {
        if(isRecording){
            Log.i("test_anim"," speedState:scorllBase");
            tvSpeakText.setVisibility(GONE);
            tvResultSpeak.setVisibility(GONE);
            ivBG.clearAnimation();
            ivImage.clearAnimation();
            tvSpeakText.clearAnimation();
            tvResultSpeak.clearAnimation();
        }else {
            ivBG.clearAnimation();
            ivImage.clearAnimation();
            tvSpeakText.clearAnimation();
            tvResultSpeak.clearAnimation();

            int srcHeight = LayoutHelper.getInstance().heightOf(height);
            int endHeight = srcHeight + ivBgEndHeight;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(ivBgEndHeight, endHeight);
            valueAnimator.setDuration(350);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                    lp.height = value;
                    ivBG.requestLayout();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            // The text animation starts at tvSpeakEndY but ends at the accumulated offset, so each
            // call pushes the text further up by the newly added height.
            tvSpeakTextScrollHeight-= srcHeight;
            ObjectAnimator tvYAnim = ObjectAnimator.ofFloat(tvSpeakText, "translationY", tvSpeakEndY, tvSpeakTextScrollHeight);
            tvYAnim.setDuration(600);
            animatorSet.playTogether(valueAnimator, tvYAnim);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Android calls onAnimationEnd after onAnimationCancel as well. This flag keeps
                // the caller's follow-up, such as showing a download or story view, from running
                // when stopAnimator cancels the set.
                private boolean canceled;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mAnimatorListener != null && !canceled) {
                        mAnimatorListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scrollBaseAnimatorSet = animatorSet;
        }
    }

    public void setCurId(long curId) {
        this.mCurId = curId;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * After a one-second delay, extends the panel by 270 design units and then tries to launch or
     * download the app carried by model. A VideoInfo uses the first entry of its app list with
     * type 2, and an AppInfo uses type 1. Both get the search key and report source 1.
     */
    public void showDownapp(final long curId, final String searchKey,final Object model) {
        // Accepts the call for the current session, or for any session when not recording.
        if(mCurId == curId || !isRecording) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scorllBase(270, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tvResultSpeak.setVisibility(GONE);
                            layoutResult.setVisibility(VISIBLE);
                            // hasShow ends false only when launchOrDownload returns false. In that
                            // case the download view stays up and the panel is not hidden. Any
                            // other outcome, including a model of neither type, shows the answer
                            // text and starts hide.
                            boolean hasShow = true;
                            if (model instanceof VideoInfo) {
                                AppInfo bean = ((VideoInfo) model).getAppList().get(0);
                                bean.setType(2);
                                bean.setSearchKey(searchKey);
                                bean.setReportFrom(1);
                                speedDownloadView.setAppData(bean);
                                if (!AppManager.launchOrDownload(speedDownloadView.getContext(), bean, speedDownloadView.startDownload())) {
                                    speedDownloadView.show();
                                    cancleDismiss();
                                    hasShow = false;
                                }
                            } else if (model instanceof AppInfo) {
                                Log.i("test_anim", "应用");
                                AppInfo bean = (AppInfo) model;
                                bean.setType(1);
                                bean.setSearchKey(searchKey);
                                bean.setReportFrom(1);
                                speedDownloadView.setAppData(bean);
                                if (!AppManager.launchOrDownload(speedDownloadView.getContext(), bean, speedDownloadView.startDownload())) {
                                    speedDownloadView.show();
                                    cancleDismiss();
                                    hasShow = false;
                                }
                            }
                            if (hasShow) {
                                tvResultSpeak.setVisibility(VISIBLE);
                                speedDownloadView.hiden();
                                hide();
                            } else {
                                tvResultSpeak.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            },1000);
        }
    }

    /**
     * Ends recording without clearing the views: swaps the looping recording frames for the stop
     * frames, so recognized text already on screen stays.
     */
    public void showRecordingSucc() {
        Log.i("test_anim"," speedState:showRecordingSucc");
        isRecording = false;
        recordingAnim.stop();
        ivImage.setImageDrawable(stopAnim);
        stopAnim.start();
    }

    /**
     * Posts showResultText when the answer is non-empty or the id matches the current session, so
     * an empty answer for a stale session is dropped.
     */
    public void showResult(final long curId, final String answer) {
        if(!TextUtils.isEmpty(answer) || mCurId == curId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("test_hiden","showResult:"+answer);
                    showResultText(curId, answer);
                }
            });
        }
    }

    /**
     * Handles a recognition update for the current session only. It opens the panel reveal once,
     * then on the handler thread either shows partial text, starts the wait animation, or shows
     * the final answer, depending on isFinish and answer.
     */
    public void showResult(final long curId, final boolean isFinish, final String speakText, final String answer) {
        if(curId == mCurId) {
            if (!isShowIVBGAnim) {
                showIvBGAnimator();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(speakText)) {
                        // Punctuation, spaces and braces are stripped only to decide if anything
                        // was recognized; for example "，。 " reduces to empty and the update is
                        // ignored. The stripped string is what gets displayed as partial text.
                        String speakStr = speakText.replace("。", "").replace("，", "").replace(",", "").replace(" ", "").replace("{", "").replace("}", "");
                        if (!TextUtils.isEmpty(speakStr)) {
                            // This marker value in speakText resets the view, hides it and speaks
                            // answer directly.
                            if("hidenBySystem".equals(speakText)){
                                hideView();
                                hide();
                                speanText(answer);
                            }else
                            if (TextUtils.isEmpty(answer)) {
                                // A finished, non-recording update with no answer starts the
                                // grow-and-slide wait animation; otherwise the partial text is
                                // shown, and setSelected lets the TextView use its selected state.
                                if (isFinish && !isRecording) {
                                    tvSpeakText.setVisibility(VISIBLE);
                                    showWaitResult(curId);
                                } else {
                                    tvSpeakText.setVisibility(VISIBLE);
                                    tvSpeakText.setText(speakStr);
                                    tvSpeakText.setSelected(true);
                                }
                            } else {
                                // Answers arriving while still recording are dropped here.
                                if (!isRecording) {
                                    showResultText(curId, answer);
                                    tvSpeakText.setSelected(true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the answer below the recognized text: the panel grows by 80 design units over 350 ms,
     * the answer scales in from 0 over 600 ms, and the recognized text scrolls up, then the answer
     * is spoken. The end of that speech later triggers hide through onTTSState.
     */
    public void showResultText(final long curId, final String answer) {
        Log.i("test_anim"," showResultText curId:"+mCurId+"  curId:"+curId+"  ");
        if (mCurId == curId || !isRecording) {
            Log.i("test_anim"," speedState:showResultText");
            ivBG.clearAnimation();
            ivImage.clearAnimation();
            tvSpeakText.clearAnimation();
            tvResultSpeak.clearAnimation();
            layoutResult.setVisibility(VISIBLE);
            tvResultSpeak.setText("");
            tvResultSpeak.setScaleX(0);
            tvResultSpeak.setScaleY(0);
            // The answer scales out from the right edge: the pivot is the scaled base width and
            // the top edge.
            tvResultSpeak.setPivotX(LayoutHelper.getInstance().widthOf(baseWidth));
            tvResultSpeak.setPivotY(0);
            tvResultSpeak.setVisibility(VISIBLE);
            int srcHeight = LayoutHelper.getInstance().heightOf(80);
            int endHeight = srcHeight + ivBgEndHeight;

            ValueAnimator valueAnimator = ValueAnimator.ofInt(ivBgEndHeight, endHeight);
            valueAnimator.setDuration(350);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                    lp.height = value;
                    ivBG.requestLayout();
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator tvResultSpeakScaleXAnim = ObjectAnimator.ofFloat(tvResultSpeak, "scaleX", 0, 1f);
            tvResultSpeakScaleXAnim.setDuration(600);
            ObjectAnimator tvResultSpeakScaleYAnim = ObjectAnimator.ofFloat(tvResultSpeak, "scaleY", 0, 1f);
            tvResultSpeakScaleYAnim.setDuration(600);

            tvSpeakTextScrollHeight-= srcHeight;
            ObjectAnimator tvMoveAnim = ObjectAnimator.ofFloat(tvSpeakText, "translationY", tvSpeakEndY, tvSpeakTextScrollHeight);
            tvMoveAnim.setDuration(600);

            animatorSet.playTogether(valueAnimator,tvResultSpeakScaleXAnim,tvResultSpeakScaleYAnim, tvMoveAnim);
            animatorSet.start();
            showResultAnimatorSet = animatorSet;

            // The text is set right after starting the animation, so it is visible as the view
            // scales up from zero.
            tvResultSpeak.setText(answer);
            tvResultSpeak.setSelected(true);
            speanText(answer);
        }
    }

    /**
     * After one second, either resets the view when there are no lyrics, or extends the panel by
     * 300 design units and then plays the lyric data in the story view. Story completion calls
     * hide through the callback set in initView.
     */
    public void showStoryView(final long curId, final String from, final List<LyricData> lyricDataList) {
        if(mCurId == curId || !isRecording) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lyricDataList.isEmpty()) {
                        hideView();
                    } else {
                        cancleDismiss();
                        tvResultSpeak.setText("");
                        tvResultSpeak.setVisibility(GONE);
                        scorllBase(300, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                layoutResult.setVisibility(VISIBLE);
                                storyView.setVisibility(VISIBLE);
                                storyView.startLyricData(from, lyricDataList);
                                UmengReporter.reportOpenCaption(2);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }
            },1000);
        }
    }


    /**
     * Tip path for the current session while not recording. An empty answer hides the panel. A
     * finished tip shows the answer at once. An unfinished tip first runs the wait animation and,
     * 500 ms later, shows the answer unless recording has resumed.
     */
    public void showTip(boolean isFinish,final String answer) {
        Log.i("test_anim","showTip");
        if (!isRecording) {
            if (TextUtils.isEmpty(answer)) {
                hide();
            } else {
                if(isFinish) {
                    showResultText(mCurId, answer);
                }else{
                    showWaitResult(mCurId);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isRecording){
                                Log.i("test_anim","postDelayed");
                                showResultText(mCurId,answer);
                            }
                        }
                    },500);
                }
            }
        }
    }

    /**
     * Grows the panel from start to end height over 350 ms and moves the recognized text from its
     * start offset to its end offset over 380 ms. It also resets the scroll accumulator to
     * tvSpeakEndY.
     */
    public void showWaitResult(final long curId) {
        Log.i("test_anim","showWaitResult");
        if(mCurId == curId || !isRecording) {
            Log.i("test_anim", " speedState:showWaitResult " + isRecording);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
            // Runs only while the panel is still at its start height, so repeated calls in one
            // session animate once; the height check also skips it during the other growth
            // animations.
            if (lp.height == ivBgStartHeight) {
                ivBG.clearAnimation();
                ivImage.clearAnimation();
                tvSpeakText.clearAnimation();
                tvResultSpeak.clearAnimation();
                tvSpeakText.setTranslationX(tvSpeakStartX);
                tvSpeakText.setTranslationY(tvSpeakStartY);
                lp.height = ivBgStartHeight;
                ivBG.requestLayout();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(ivBgStartHeight, ivBgEndHeight);
                valueAnimator.setDuration(350);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Height updates stop as soon as recording resumes, so this animation
                        // cannot fight the height that startRecording sets.
                        if(!isRecording) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                            lp.height = value;
                            ivBG.requestLayout();
                        }
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator tvXAnim = ObjectAnimator.ofFloat(tvSpeakText, "translationX", tvSpeakStartX, tvSpeakEndX);
                ObjectAnimator tvYAnim = ObjectAnimator.ofFloat(tvSpeakText, "translationY", tvSpeakStartY, tvSpeakEndY);
                tvSpeakTextScrollHeight = tvSpeakEndY;
                tvXAnim.setDuration(380);
                tvYAnim.setDuration(380);
                animatorSet.playTogether(valueAnimator, tvXAnim, tvYAnim);
                animatorSet.start();
                waitAnimatorSet = animatorSet;
            }
        }
    }

    /**
     * Starts a listening session. Running stored animations are cancelled and any ongoing speech
     * is stopped in both branches.
     */
    public void startRecording() {
        stopAnimator();
        TtsUtil3.get().removeListener(this);
        // From the hidden state, everything is reset and the start frames play; when they end, the
        // recording loop starts and the panel is revealed. If already shown, the recording loop
        // starts at once and the panel shrinks from its current height back to the start height
        // over 350 ms.
        if(STATE_HIDEN == state) {
            state = STATE_RECORING;
            isRecording = true;
            isShowIVBGAnim = false;
            stopSpeakText();
            hideView();
            try {
                tvSpeakText.setText("");

                ivImage.setTranslationX(0);
                ivImage.setScaleX(1f);
                ivImage.setScaleY(1f);

                ivBG.setTranslationX(ivBGHidenMarginLeftStart);
                ivBG.setAlpha(1f);

                tvSpeakText.setTranslationX(tvSpeakStartX);
                tvSpeakText.setTranslationY(tvSpeakStartY);
                tvResultSpeak.setVisibility(GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                lp.height = ivBgStartHeight;
                lp.width = ivBgWidthStart;
                ivBG.requestLayout();

                tvSpeakText.setVisibility(GONE);
                ivImage.setImageDrawable(startAnim);
                // Chains the frames: the recording loop and the panel reveal start only after the
                // start frames finish.
                startAnim.setOnFrameAnimationListener(new MyAnimationDrawable.OnFrameAnimationListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {
                        ivImage.setImageDrawable(recordingAnim);
                        recordingAnim.start();
                        showIvBGAnimator();
                    }
                });
                ivImage.setVisibility(VISIBLE);
                startAnim.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            state = STATE_RECORING;
            Log.i("test_anim"," test_speak  startRecording   else");
            stopSpeakText();
            ivImage.setImageDrawable(recordingAnim);
            recordingAnim.start();
            isRecording = true;
            tvSpeakText.setText("");
            tvResultSpeak.setText("");
            tvSpeakText.setVisibility(GONE);
            tvResultSpeak.setVisibility(GONE);
            ivImage.setTranslationX(0);
            ivImage.setScaleX(1f);
            ivImage.setScaleY(1f);

            ivBG.setTranslationX(ivBGHidenMarginLeftStart);
            ivBG.setAlpha(1f);
            ivBG.setImageResource(R.drawable.bg_speedview3);
            ivBG.setVisibility(VISIBLE);
            tvSpeakText.setTranslationX(tvSpeakStartX);
            tvSpeakText.setTranslationY(tvSpeakStartY);
            storyView.setVisibility(GONE);
            speedDownloadView.setVisibility(GONE);

            // The width is forced to ivBgWidthStart on every update, in case an interrupted hide
            // left it narrowed.
            ValueAnimator beginShowAnimator = ValueAnimator.ofInt(ivBG.getHeight(), ivBgStartHeight);
            beginShowAnimator.setDuration(350);
            beginShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                    lp.width = ivBgWidthStart;
                    lp.height = value;
                    ivBG.requestLayout();
                }
            });
            beginShowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tvResultSpeak.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            beginShowAnimator.start();
        }
        display();
    }

    /**
     * clearAnimation only clears view Animations, so the property AnimatorSets are cancelled
     * explicitly and nulled, which makes repeated calls harmless. Exceptions are printed, not
     * thrown.
     */
    public void stopAnimator(){
        try {
            tvSpeakText.clearAnimation();
            tvResultSpeak.clearAnimation();
            ivBG.clearAnimation();
            if (waitAnimatorSet != null) {
                waitAnimatorSet.cancel();
                waitAnimatorSet = null;
            }
            if (showResultAnimatorSet != null) {
                showResultAnimatorSet.cancel();
                showResultAnimatorSet = null;
            }
            if (scrollBaseAnimatorSet != null) {
                scrollBaseAnimatorSet.cancel();
                scrollBaseAnimatorSet = null;
            }
            if (hidenAnimatorSet != null) {
                hidenAnimatorSet.cancel();
                hidenAnimatorSet = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears recording, resets all views without animation, then shows the icon again playing the
     * stop frames.
     */
    public void stopRecording() {
        Log.i("test_anim"," speedState:stopRecording");
        isRecording = false;
        hideView();
        ivImage.setVisibility(VISIBLE);
        ivImage.setImageDrawable(stopAnim);
        stopAnim.start();
    }
}
