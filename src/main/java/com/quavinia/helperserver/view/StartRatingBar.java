/*
 * Draws a row of square star images as high as the view, spaced a quarter of the height apart. It
 * chooses a full, half or empty slot for each star from the rating. When the width is not fixed,
 * the measured width comes from the star count and height.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;

/**
 * 评分星级：每颗星与控件等高，满分一颗用整星图，剩余不少于半颗时用半星图。
 */
public class StartRatingBar extends View {
    private int starMaxNumber = 5;
    private float starRating;
    private Drawable halfImage;
    private Drawable fullImage;

    public StartRatingBar(Context context) {
        this(context, null);
    }

    public StartRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The white half and full star images are the defaults.
        setHalfImage(R.drawable.ic_start_white_half, R.drawable.ic_start_white);
    }

    public void setStarRating(float rating) {
        this.starRating = rating;
        invalidate();
    }

    public void setStarMaxNumber(int number) {
        this.starMaxNumber = number;
        // A layout pass is requested because the measured width depends on the number of stars.
        requestLayout();
        invalidate();
    }

    /**
     * @param halfRes 半颗星的图
     * @param fullRes 整颗星的图
     */
    public void setHalfImage(int halfRes, int fullRes) {
        halfImage = ContextCompat.getDrawable(getContext(), halfRes);
        fullImage = ContextCompat.getDrawable(getContext(), fullRes);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a width that is not fixed is replaced. For example, a height of 40 with 5 stars
        // gives gaps of 10 and a width of 5×40 + 4×10 = 240.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int size = getMeasuredHeight();
            setMeasuredDimension(starMaxNumber * size + (starMaxNumber - 1) * gap(size), size);
        }
    }

    private int gap(int size) {
        return size / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getHeight();
        int left = 0;
        for (int i = 0; i < starMaxNumber; i++) {
            Drawable d = null;
            // For example, a rating of 3.5 gives full stars in slots 0 to 2, a half star in slot
            // 3, and nothing in slot 4.
            if (starRating >= i + 1) {
                d = fullImage;
            } else if (starRating >= i + 0.5f) {
                d = halfImage;
            }
            if (d != null) {
                d.setBounds(left, 0, left + size, size);
                d.draw(canvas);
            }
            // The position also advances for an empty slot, so the stars after it keep their
            // places.
            left += size + gap(size);
        }
    }
}
