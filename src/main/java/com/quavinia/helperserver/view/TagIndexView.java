/*
 * Draws a fixed vertical index of three outlined circles joined by short vertical lines, all
 * centred on half the measured width, with text labels inside each circle. initView turns the
 * design-unit sizes into pixels by multiplying them by LayoutHelper's ratio, and it builds the
 * paints. onMeasure records the width. onDraw lays the shapes out from the top down, placing each
 * circle just below the end of the previous line. Drawing happens only for curFocus 0: the first
 * circle is large and in the focus colour, and the other two are small and in the normal colour.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.LayoutHelper;

/**
 * <hr/> TagIndexView 标签索引<p>
 */
public class TagIndexView extends View {
    private int mWidth;
    private int mHeight;
    private int mMidWidth;

    //圆圈大小
    private float circleSize = 3;
    /**
     * Chooses which circle is drawn as focused; onDraw draws nothing for any value other than 0.
     */
    private int curFocus = 0;
    private Paint ciclePaint;
    private Paint linePaint;
    private Paint textPaint;
    private int colorNormal;
    private int colorFocus;
    //普通情况下 外圈尺寸
    private int raduisNormal;
    //选中情况下 外圈尺寸
    private int raduisFocus;
    //线段高度
    private int linHeight;
    private int textSizeNormal;
    private int textSizeFocus;
    private int textMarginLeftRightFocus;
    private int textMarginTopBottomFocus;
    private int textMarginLeftRightNormal1;
    private int textMarginTopBottomNormal1;
    private int lineSpacing;
    /**
     * Gap in pixels above the first circle's box; unlike the other sizes it is not scaled by the
     * ratio.
     */
    private int marginHeight = 30;
    /**
     * Boxes for the first circle; onDraw uses only the midpoint of top and bottom, as the circle's
     * centre y. With ratio 1 the focus box spans y 30 to 78, so the centre is 54.
     */
    private RectF index0RectFNormal;
    private RectF index0RectFFocus;

    public TagIndexView(Context context) {
        this(context, null);
    }

    public TagIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {


        colorNormal = ContextCompat.getColor(getContext(), R.color.circle_gray);
        colorFocus = ContextCompat.getColor(getContext(), R.color.video_text_color);
        // Sizes are given for a reference layout and multiplied by the ratio; the int cast
        // truncates, so with ratio 0.75 a radius of 34 becomes 25.
        raduisNormal = (int) (34 * LayoutHelper.getInstance().getRatio());
        raduisFocus = (int) (48 * LayoutHelper.getInstance().getRatio());
        textSizeNormal = (int) (18 * LayoutHelper.getInstance().getRatio());
        textSizeFocus = (int) (24 * LayoutHelper.getInstance().getRatio());
        linHeight = (int) (50 * LayoutHelper.getInstance().getRatio());

        textMarginLeftRightFocus = (int) (24 * LayoutHelper.getInstance().getRatio());
        textMarginTopBottomFocus = (int) (20 * LayoutHelper.getInstance().getRatio());
        textMarginLeftRightNormal1 = (int) (18 * LayoutHelper.getInstance().getRatio());
        textMarginTopBottomNormal1 = (int) (5 * LayoutHelper.getInstance().getRatio());
        lineSpacing = (int) (4 * LayoutHelper.getInstance().getRatio());
        // circleSize is scaled in place, so this must run only once per view or the stroke width
        // is scaled twice.
        circleSize = circleSize * LayoutHelper.getInstance().getRatio();

        ciclePaint = new Paint();
        ciclePaint.setAntiAlias(true);
        // STROKE style makes drawCircle outline the circles rather than fill them.
        ciclePaint.setStrokeWidth(circleSize);
        ciclePaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(circleSize);
        linePaint.setColor(colorNormal);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        index0RectFNormal = new RectF(0, marginHeight, raduisNormal + marginHeight, raduisNormal + marginHeight);
        index0RectFFocus = new RectF(0, marginHeight, raduisFocus + marginHeight, raduisFocus + marginHeight);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With ratio 1: the first circle (radius 48) is centred at 54; its line runs from 102 to
        // 152; the second circle (radius 34) is centred at 186; the next line runs from 220 to
        // 270; and the third circle is centred at 304.
        if (curFocus == 0) {
            ciclePaint.setColor(colorFocus);
            canvas.drawCircle(mMidWidth, (index0RectFFocus.top + index0RectFFocus.bottom) / 2f, raduisFocus, ciclePaint);


            // distance is the y where the next line starts, the bottom of the circle just drawn.
            float distance = (index0RectFFocus.top + index0RectFFocus.bottom) / 2f + raduisFocus;
            //绘制第一根线

            canvas.drawLine(mMidWidth, distance, mMidWidth, distance + linHeight, linePaint);

            textPaint.setColor(colorFocus);
            textPaint.setTextSize(textSizeFocus);
            //绘制第一圈中 的文字
            canvas.drawText("基本", mMidWidth - textMarginLeftRightFocus, index0RectFFocus.top + textMarginTopBottomFocus, textPaint);
            // The second label line sits one text size plus lineSpacing below the first. Both are
            // measured from the box top, not the centre, so with ratio 1 the baselines are at 50
            // and 78.
            canvas.drawText("信息", mMidWidth - textMarginLeftRightFocus, index0RectFFocus.top + textMarginTopBottomFocus + textSizeFocus + lineSpacing, textPaint);

            //绘制第2圆圈
            distance = distance + linHeight;
            // The next centre lies one small radius below the end of the line, truncated to int.
            int center = (int) distance + raduisNormal;
            ciclePaint.setColor(colorNormal);
            canvas.drawCircle(mMidWidth, center, raduisNormal, ciclePaint);
            // The single label's baseline sits textMarginTopBottomNormal1 below the centre, which
            // is 5 px with ratio 1.
            textPaint.setColor(colorNormal);
            textPaint.setTextSize(textSizeNormal);
            //绘制第2圈中的文字
            canvas.drawText("简介", mMidWidth - textMarginLeftRightNormal1, textMarginTopBottomNormal1 + center, textPaint);
            //绘制第2跟线
            distance = center + raduisNormal;
            canvas.drawLine(mMidWidth, distance, mMidWidth, distance + linHeight, linePaint);

            //绘制第3园
            distance = distance + linHeight;
            center = (int) distance + raduisNormal;
            ciclePaint.setColor(colorNormal);
            canvas.drawCircle(mMidWidth, center, raduisNormal, ciclePaint);
            textPaint.setColor(colorNormal);
            textPaint.setTextSize(textSizeNormal);
            //绘制第3圈中的文字
            canvas.drawText("作品", mMidWidth - textMarginLeftRightNormal1, center - textSizeNormal / 4, textPaint);
            // The two labels straddle the centre. With ratio 1 and text size 18, integer division
            // puts the baselines at center - 4 and at center + 13 + 4.
            canvas.drawText("成就", mMidWidth - textMarginLeftRightNormal1, center + textSizeNormal * 3 / 4 + lineSpacing, textPaint);


        } else if (curFocus == 1) {

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super applies the measure specs first. Half the measured width is the x of every circle
        // and line, and the point the text is shifted left from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mMidWidth = mWidth / 2;
    }
}
