/*
 * Animates four vertical bars that rise and fall from the bottom edge like an audio level meter.
 * onMeasure derives a unit width from the view's width, the animators built on the first start
 * take their peak heights from the measured height, and onDraw lays the bars out on that unit
 * grid. Each animator loops by reversing, and stop cancels and drops running ones so the next
 * start builds fresh ones.
 */
package com.quavinia.helperserver.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavinia.helperserver.R;

public class AudioStyleView extends View {
    //动画重复次数
    private int MAX_TIME = Integer.MAX_VALUE;
    private Paint mPaint;
    private int mHeight;
    private int mWidth;
    //单位宽度
    private double mRect_w;
    //多少个矩形
    private int columnNum = 4;
    /**
     * Current bar heights in pixels, written by the animators and read in onDraw.
     */
    private int firstHeight;
    private ValueAnimator mFirstAnim;
    private int secondHeight;
    private int thirdHeight;
    private int fourthHeight;
    private ValueAnimator mSecondAnim;
    private ValueAnimator mThirdAnim;
    private ValueAnimator mFourthAnim;

    private RectF r1;
    private RectF r2;
    private RectF r3;
    private RectF r4;
    private boolean mRepeat = true;
    private AnimatorSet mAllAnim;

    public AudioStyleView(Context context) {
        this(context, null);
    }

    public AudioStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_audio_style));
        mPaint.setStyle(Paint.Style.FILL);
        r1 = new RectF();
        r2 = new RectF();
        r3 = new RectF();
        r4 = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The width splits into nine units, a gap before each of the four bars plus one after the
        // last; the division is done on ints, so a width of 100 gives 11, not 11.1.
        mRect_w = mWidth / (columnNum * 2 + 1);
    }

    private void drawRoundRect(Canvas canvas, RectF rect) {
        // Gives the bar a rounded top: a circle as wide as the bar sits at the top, and a plain
        // rectangle covers from the circle's center down to the bottom.
        float round = (rect.right - rect.left) / 2;
        canvas.drawCircle((rect.right + rect.left) / 2, rect.top + round, round, mPaint);
        canvas.drawRect(rect.left, rect.top + round, rect.right, rect.bottom, mPaint);
    }

    private void initAnim() {
        initFirstAnim();
        initSecondAnim();
        initThirdAnim();
        initFourthAnim();
    }

    private void initFirstAnim() {
        // Runs from 0 to the full height; each bar has its own peak and duration, so the bars
        // drift out of step.
        final ValueAnimator animator = ValueAnimator.ofInt(0, mHeight);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                firstHeight = (int) valueAnimator.getAnimatedValue();
                // Only this first animator calls invalidate, so the other bars' new heights appear
                // on the redraws it triggers.
                invalidate();
            }
        });
        animator.setRepeatCount(MAX_TIME);
        // REVERSE makes each repeat run back down, so one cycle rises and then falls.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        this.mFirstAnim = animator;
    }

    private void initSecondAnim() {
        // Peaks at 68 percent of the height, taking 800 ms for each rise or fall.
        final ValueAnimator animator = ValueAnimator.ofInt(0, (int) (mHeight * .68f));
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                secondHeight = (int) valueAnimator.getAnimatedValue();
            }
        });
        animator.setRepeatCount(MAX_TIME);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        this.mSecondAnim = animator;
    }

    private void initThirdAnim() {
        final ValueAnimator animator = ValueAnimator.ofInt(0, (int) (mHeight * .43f));
        animator.setDuration(680);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                thirdHeight = (int) valueAnimator.getAnimatedValue();
            }
        });
        animator.setRepeatCount(MAX_TIME);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        this.mThirdAnim = animator;
    }

    private void initFourthAnim() {
        final ValueAnimator animator = ValueAnimator.ofInt(0, (int) (mHeight * .8f));
        animator.setDuration(720);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fourthHeight = (int) valueAnimator.getAnimatedValue();
            }
        });
        animator.setRepeatCount(MAX_TIME);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        this.mFourthAnim = animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a unit of 10 the bars span 10 to 20, 30 to 40, 50 to 60 and 70 to 80, each growing
        // upward from mHeight by its current height.
        r1.set((float) mRect_w, mHeight - firstHeight, (float) (mRect_w * 2), mHeight);
        r2.set((float) (mRect_w * (columnNum - 1)), mHeight - secondHeight, (float) (mRect_w * columnNum), mHeight);
        r3.set((float) (mRect_w * (columnNum + 1)), mHeight - thirdHeight, (float) (mRect_w * (columnNum + 2)), mHeight);
        r4.set((float) (mRect_w * (columnNum + 3)), mHeight - fourthHeight, (float) (mRect_w * (columnNum + 4)), mHeight);
        drawRoundRect(canvas, r1);
        drawRoundRect(canvas, r2);
        drawRoundRect(canvas, r3);
        drawRoundRect(canvas, r4);
    }

    public void start() {
        // Posted to the view's queue, so the animators are built on a later pass of the UI thread;
        // they read mHeight when built, and a height still zero at that point would leave every
        // bar flat.
        post(new Runnable() {
            @Override
            public void run() {
                // The animators are built once and reused until stop clears the first one.
                if (mFirstAnim == null) {
                    initAnim();
                }
                if (mFirstAnim != null)
                    mFirstAnim.start();
                if (mSecondAnim != null)
                    mSecondAnim.start();
                if (mThirdAnim != null)
                    mThirdAnim.start();
                if (mFourthAnim != null)
                    mFourthAnim.start();
            }
        });

    }

    public void stop() {
        // Each animator is cancelled and set to null only if it is running; the next start
        // rebuilds the set once the first one is gone.
        if (mFirstAnim != null && mFirstAnim.isRunning()) {
            mFirstAnim.cancel();
            mFirstAnim = null;
        }
        if (mSecondAnim != null && mSecondAnim.isRunning()) {
            mSecondAnim.cancel();
            mSecondAnim = null;
        }
        if (mThirdAnim != null && mThirdAnim.isRunning()) {
            mThirdAnim.cancel();
            mThirdAnim = null;
        }
        if (mFourthAnim != null && mFourthAnim.isRunning()) {
            mFourthAnim.cancel();
            mFourthAnim = null;
        }
    }
}
