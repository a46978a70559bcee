/*
 * Draws a horizontal rounded progress bar: a white track across the view's width and a colored
 * fill whose length is progress over max. Sizes are design values scaled by the LayoutHelper
 * ratio, and setProgress stores both values and requests a redraw.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.LayoutHelper;

/**
 * 进度条
 */

public class AppProgressView extends View {
    private static final int PROGRESS_BG_COLOR = Color.WHITE;
    private static final int TXT_COLOR = Color.WHITE;
    private static final int TXT_DUR_COLOR = 0xFFF8F8F8;
    private int paddingLeftWidth;
    private int paddingRightWidth;
    private int paddintTop;
    private int progressHeight;
    private int progress;
    private int max;
    Paint progressBgPaint;
    Paint progressPaint;
    Paint txtPaint;

    Paint durTotalPaint;

    private int tipTextSize = 16;

    public AppProgressView(Context context) {
        super(context);
        init(context);
    }

    public AppProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every size is multiplied by the same ratio; with a ratio of 1.5 the bar is 33 pixels tall,
     * since 22 times 1.5 is 33 after truncation.
     */
    private void init(Context context) {
        paddingLeftWidth = (int) (0f * LayoutHelper.getInstance().getRatio());
        paddingRightWidth = (int) (0f * LayoutHelper.getInstance().getRatio());
        paddintTop = (int) (0f * LayoutHelper.getInstance().getRatio());
        progressHeight = (int) (22f * LayoutHelper.getInstance().getRatio());
        progressBgPaint = new Paint();
        progressBgPaint.setColor(PROGRESS_BG_COLOR);
        progressBgPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_progress_blue));
        progressPaint.setAntiAlias(true);

        tipTextSize = (int) (16f * LayoutHelper.getInstance().getRatio());
        txtPaint = new Paint();
        txtPaint.setStrokeWidth(1);
        txtPaint.setColor(TXT_COLOR);
        txtPaint.setAntiAlias(true);
        txtPaint.setTextSize(tipTextSize);

        durTotalPaint = new Paint();
        durTotalPaint.setStrokeWidth(1);
        durTotalPaint.setColor(TXT_DUR_COLOR);
        durTotalPaint.setAntiAlias(true);
        durTotalPaint.setTextSize(tipTextSize);
    }

    private void drawProgress(Canvas canvas) {
        // The track spans the width minus both paddings, all zero here, and is progressHeight tall
        // from the top padding.
        final int progressWidth = getWidth() - paddingLeftWidth - paddingRightWidth;
        RectF rectF = new RectF(paddingLeftWidth, paddintTop, paddingLeftWidth + progressWidth, progressHeight + paddintTop);
        // A corner radius of half the height gives fully rounded ends; integer division drops the
        // half pixel for odd heights.
        canvas.drawRoundRect(rectF, progressHeight / 2, progressHeight / 2, progressBgPaint);

        // Integer math: with a width of 200, progress 30 and max 100 the fill is 60 pixels wide. A
        // max of zero draws no fill instead of dividing by zero.
        int current = max == 0 ? 0 : progressWidth * progress / max;
        RectF rectP = new RectF(paddingLeftWidth, paddintTop, current + paddingLeftWidth, progressHeight + paddintTop);
        canvas.drawRoundRect(rectP, progressHeight / 2, progressHeight / 2, progressPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    /**
     * Both values are stored together so the ratio stays consistent, and invalidate schedules
     * onDraw to use them.
     */
    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

}
