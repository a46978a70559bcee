/*
 * Draws a vertical column of three outlined circles joined by short lines, with a label at each,
 * and enlarges and recolours the circle chosen by setPosition. The constructor runs init, which
 * scales every size field by the LayoutHelper ratio and builds the three paints. onMeasure caches
 * the measured size, and onDraw passes its centre to drawCircle, which picks one of three fixed
 * layouts by position. setPosition clamps the index and requests a redraw.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.LayoutHelper;

/**
 * 圆形视图
 */

public class RoleTagView extends View {

    /**
     * 小圆半径
     */
    private float normalRadius = 30;
    /**
     * 大圆半径
     */
    private float selRadius = 38;
    /**
     * 画笔线宽度
     */
    private float paintWidth = 3f;
    /**
     * 间隔线，画笔宽度
     */
    private float lineWidth = 3f;
    /**
     * 选中字体大小
     */
    private float selTextSize = 20;
    /**
     * 未选中字体大小
     */
    private float norTextSize = 16f;
    /**
     * 圆之间的距离
     */
    private float circleDis = 110f;


    /**
     * 大圆中心所在的位置 0、1、2
     */
    private int position = 0;

    /**
     * Outline paint for the circles; drawCircle sets its colour right before each circle, because
     * the paint keeps whichever colour was set last.
     */
    private Paint circlePaint;
    /**
     * Shared by every label; drawCircle resets its size and colour before each measureText call,
     * because the width returned depends on the current text size.
     */
    private Paint textPaint;
    private Paint linePaint;

    private int selColor;
    private int norColor;

    /**
     * Cached by onMeasure and used by onDraw to find the centre; both stay 0 until onMeasure has
     * run.
     */
    private int mWidth;
    private int mHeight;

    public RoleTagView(Context context) {
        this(context, null);
    }

    public RoleTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoleTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Centres the column on (x, y), with circle centres at y - circleDis, y and y + circleDis. The
     * selected circle uses selRadius and selColor, and the others use normalRadius and norColor.
     * Each connecting line runs from the lower edge of one circle to the upper edge of the next,
     * so its ends depend on which circle is large. A position outside 0 to 2 matches no branch,
     * and nothing is drawn.
     */
    private void drawCircle(int x, int y, Canvas canvas) {
        if (canvas == null) return;

        if (position == 0) {

            // With a ratio of 1, the top circle (radius 38) is centred at y - 110, so this line
            // runs from y - 72 down to the middle circle's edge at y - 30; the next line spans y +
            // 30 to y + 80.
            canvas.drawLine(x, (y - circleDis) + selRadius, x, y - normalRadius, linePaint);
            canvas.drawLine(x, y + normalRadius, x, (y + circleDis) - normalRadius, linePaint);

            circlePaint.setColor(selColor);
            canvas.drawCircle(x, y - circleDis, selRadius, circlePaint);
            circlePaint.setColor(norColor);
            canvas.drawCircle(x, y, normalRadius, circlePaint);
            canvas.drawCircle(x, (y + circleDis), normalRadius, circlePaint);

            // The size must be set before measureText, because the measured width is taken at the
            // paint's current size.
            textPaint.setTextSize(selTextSize);
            textPaint.setColor(selColor);
            // The left edge x - r + (2r - width) / 2
            // reduces to x - width / 2, so the label is centred on x whatever radius appears in
            // the formula.
            int textWidth = (int) textPaint.measureText("基本");
            // The selected top label is split over two lines: the first baseline sits 8 scaled
            // units above the circle centre, and the second sits one full selected text size below
            // it.
            float oneHeightTop = LayoutHelper.getInstance().getRatio() * 8;
            canvas.drawText("基本", (x - selRadius) + (selRadius * 2 - textWidth) / 2, (y - circleDis) - oneHeightTop, textPaint);
            canvas.drawText("信息", x - selRadius + (selRadius * 2 - textWidth) / 2, (y - circleDis) + selTextSize, textPaint);

            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            int normalTextWidth = (int) textPaint.measureText("简介");
            // A baseline one third of the text size below the centre line lowers the one-line
            // label so that it straddles the centre.
            canvas.drawText("简介", x - normalRadius + (normalRadius * 2 - normalTextWidth) / 2, y + (norTextSize / 3), textPaint);


            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            // Unselected two-line labels use one baseline 4 scaled units above the centre and
            // another 13 below it; with a ratio of 1, the two baselines are 17 units apart.
            float twoHeightTop = LayoutHelper.getInstance().getRatio() * 13;
            float twoHeightTop1 = LayoutHelper.getInstance().getRatio() * 4;
            canvas.drawText("作品", x - normalRadius + (normalRadius * 2 - normalTextWidth) / 2, (y + circleDis) - twoHeightTop1, textPaint);
            canvas.drawText("成就", x - normalRadius + (normalRadius * 2 - normalTextWidth) / 2, (y + circleDis) + twoHeightTop, textPaint);
        } else if (position == 1) {

            // The middle circle is now the large one, so both lines end at its selRadius edge
            // instead of its normalRadius edge.
            canvas.drawLine(x, (y - circleDis) + normalRadius, x, y - selRadius, linePaint);
            canvas.drawLine(x, y + selRadius, x, (y + circleDis) - normalRadius, linePaint);

            circlePaint.setColor(norColor);
            canvas.drawCircle(x, y - circleDis, normalRadius, circlePaint);
            circlePaint.setColor(selColor);
            canvas.drawCircle(x, y, selRadius, circlePaint);
            circlePaint.setColor(norColor);
            canvas.drawCircle(x, (y + circleDis), normalRadius, circlePaint);

            float twoHeightTop = LayoutHelper.getInstance().getRatio() * 13;
            float twoHeightTop1 = LayoutHelper.getInstance().getRatio() * 4;

            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            int normalTextWidth = (int) textPaint.measureText("基本");
            // The radius cancels out of the left-edge sum, so using selRadius with a width
            // measured at the normal size still centres the label on x.
            canvas.drawText("基本", (x - selRadius) + (selRadius * 2 - normalTextWidth) / 2, (y - circleDis) - twoHeightTop1, textPaint);
            canvas.drawText("信息", x - selRadius + (selRadius * 2 - normalTextWidth) / 2, (y - circleDis) + twoHeightTop, textPaint);

            textPaint.setTextSize(selTextSize);
            textPaint.setColor(selColor);
            int textWidth = (int) textPaint.measureText("简介");
            // The highlighted middle label keeps the norTextSize / 3 baseline offset even though
            // it is drawn at selTextSize.
            canvas.drawText("简介", x - normalRadius + (normalRadius * 2 - textWidth) / 2, y + (norTextSize / 3), textPaint);

            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            int worksTextWidth = (int) textPaint.measureText("作品");
            canvas.drawText("作品", x - normalRadius + (normalRadius * 2 - worksTextWidth) / 2, (y + circleDis) - twoHeightTop1, textPaint);
            canvas.drawText("成就", x - normalRadius + (normalRadius * 2 - worksTextWidth) / 2, (y + circleDis) + twoHeightTop, textPaint);


        } else if (position == 2) {
            canvas.drawLine(x, (y - circleDis) + normalRadius, x, y - normalRadius, linePaint);
            // Only the bottom circle is large here, so only the lower line is shortened to its
            // selRadius edge.
            canvas.drawLine(x, (y + normalRadius), x, (y + circleDis) - selRadius, linePaint);

            circlePaint.setColor(norColor);
            canvas.drawCircle(x, y - circleDis, normalRadius, circlePaint);
            canvas.drawCircle(x, y, normalRadius, circlePaint);
            circlePaint.setColor(selColor);
            canvas.drawCircle(x, (y + circleDis), selRadius, circlePaint);

            float twoHeightTop = LayoutHelper.getInstance().getRatio() * 13;
            float twoHeightTop1 = LayoutHelper.getInstance().getRatio() * 4;

            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            int normalTextWidth = (int) textPaint.measureText("基本");
            canvas.drawText("基本", (x - selRadius) + (selRadius * 2 - normalTextWidth) / 2, (y - circleDis) - twoHeightTop1, textPaint);
            canvas.drawText("信息", x - selRadius + (selRadius * 2 - normalTextWidth) / 2, (y - circleDis) + twoHeightTop, textPaint);

            textPaint.setTextSize(norTextSize);
            textPaint.setColor(norColor);
            int textWidth = (int) textPaint.measureText("简介");
            canvas.drawText("简介", x - normalRadius + (normalRadius * 2 - textWidth) / 2, y + (norTextSize / 3), textPaint);

            textPaint.setTextSize(selTextSize);
            textPaint.setColor(selColor);
            // The selected bottom label mirrors the selected top label in position 0: its first
            // baseline is 8 scaled units above the centre, and its second is a full selected text
            // size below it.
            float zuoHeightTop = LayoutHelper.getInstance().getRatio() * 8;
            int worksTextWidth = (int) textPaint.measureText("作品");
            canvas.drawText("作品", x - normalRadius + (normalRadius * 2 - worksTextWidth) / 2, (y + circleDis) - zuoHeightTop, textPaint);
            canvas.drawText("成就", x - normalRadius + (normalRadius * 2 - worksTextWidth) / 2, (y + circleDis) + selTextSize, textPaint);


        }

    }


    /**
     * Multiplies each size field in place by the LayoutHelper ratio, so it scales from the
     * defaults only on the first call, and each further call scales them again. The colours come
     * from resources: white for the selected circle and bg_role_tag_normal for the rest.
     */
    public void init() {
        normalRadius = normalRadius * LayoutHelper.getInstance().getRatio();
        selRadius = selRadius * LayoutHelper.getInstance().getRatio();
        circleDis = circleDis * LayoutHelper.getInstance().getRatio();
        paintWidth = paintWidth * LayoutHelper.getInstance().getRatio();
        lineWidth = lineWidth * LayoutHelper.getInstance().getRatio();
        selTextSize = selTextSize * LayoutHelper.getInstance().getRatio();
        norTextSize = norTextSize * LayoutHelper.getInstance().getRatio();


        selColor = ContextCompat.getColor(getContext(), R.color.white);
        norColor = ContextCompat.getColor(getContext(), R.color.bg_role_tag_normal);


        circlePaint = new Paint();
        circlePaint.setColor(norColor);
        circlePaint.setAntiAlias(true);
        // STROKE draws only the ring, so with paintWidth 3 and a ratio of 1 each circle is a
        // 3-unit outline.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(paintWidth);

        linePaint = new Paint();
        // The line paint is never recoloured after this, so connectors stay in the normal colour
        // even where they touch the selected circle.
        linePaint.setColor(norColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(selColor);
        textPaint.setAntiAlias(true);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(mWidth / 2, mHeight / 2, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first, since getMeasuredWidth and getMeasuredHeight return what
        // it has set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * Values above 2 become 2, while smaller values, negatives included, are kept as given;
     * invalidate schedules onDraw so the new selection appears.
     */
    public void setPosition(int position) {
        this.position = position > 2 ? 2 : position;
        invalidate();
    }
}
