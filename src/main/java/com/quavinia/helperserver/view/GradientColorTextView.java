/*
 * Draws a text view's text filled with a horizontal linear gradient that spans the view's measured
 * width. Start, middle and end colours come from the GradientColorTextView styleable. A middle
 * colour of 0 gives a two-stop gradient. onDraw does not call the superclass; it sets the shader
 * on the view's own paint and draws the whole text as one centred line.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavinia.helperserver.R;

/**
 * 渐变字样
 */
public class GradientColorTextView extends AppCompatTextView {
    private Paint mPaint;
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();
    private LinearGradient mLinearGradient;

    private int startColor;
    private int midColor;
    private int endColor;

    public GradientColorTextView(Context context) {
        this(context, null);
    }

    public GradientColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GradientColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientColorTextView);
        // Indexes 0 to 2 follow the attribute order in the styleable; a missing attribute yields
        // 0.
        startColor = typedArray.getColor(0, 0);
        midColor = typedArray.getColor(1, 0);
        endColor = typedArray.getColor(2, 0);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        mPaint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();

        String mTipText = getText().toString();
        //获取文本宽度
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // The gradient is built on the first draw using the width measured then, and reused on
        // later draws.
        if (mLinearGradient == null) {
            int[] colors = midColor != 0 ? new int[]{startColor, midColor, endColor}
                    : new int[]{startColor, endColor};
            // Null positions spread the colours evenly across the width, and CLAMP keeps the end
            // colours beyond it.
            mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, colors,
                    null,
                    Shader.TileMode.CLAMP);
        }
        // mPaint is the view's own paint, so the shader stays on it. The text is then centred from
        // its bounds: with height 100 and bounds height 40, the baseline is at 50 + 20 = 70.
        mPaint.setShader(mLinearGradient);
        //文本居中绘制
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2+ mTextBound.height() / 2, mPaint);
    }
}
