/*
 * Draws a progress ring inside the view's square area. The stroke is a tenth of the smaller side,
 * and the foreground arc is scaled from progress over max. Both setters only store their value and
 * trigger a redraw.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;

/**
 * 圆形进度条：灰色底环，蓝色弧线从顶部顺时针表示进度。
 */
public class GCircleProgress extends View {
    /**
     * The value that progress is measured against. Zero or below hides the foreground arc.
     */
    private int max = 100;
    private int progress;
    private Paint bgPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();

    public GCircleProgress(Context context) {
        super(context);
        init();
    }

    public GCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_gray));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_progress_blue));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // The ring is a tenth of the view's size thick, drawn inside the bounds.
        float stroke = Math.max(1f, size / 10f);
        bgPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The oval is centered and inset by half a stroke, so the stroke stays inside the view.
        // For a 200×100 view, size is 100, stroke is 10, and the oval runs from (55,5) to
        // (145,95).
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // A positive max avoids dividing by zero. A progress of zero or below draws only the gray
        // ring.
        if (max > 0 && progress > 0) {
            // Progress is capped at max. For example, 25 of 100 gives a 90° sweep, and 150 of 100
            // gives a full circle.
            float sweep = 360f * Math.min(progress, max) / max;
            // An angle of -90 starts the arc at the top, and a positive sweep runs clockwise.
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
