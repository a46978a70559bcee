/*
 * A kite-line bitmap that bobs up and down within 10 px of the y given to setPosition, drawn with
 * SCREEN blending. Each frame it moves by speed times the elapsed milliseconds, and it reverses
 * direction once it passes a bound.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class KiteLine extends Sprite {
    /**
     * 方向(控制上下移动)
     */
    private boolean descending = true;

    /**
     * 移动距离
     */
    private double step;

    /**
     * 上边界
     */
    private float upperBound;

    /**
     * 下边界
     */
    private float lowerBound;

    private long elapsedTime;


    public KiteLine(Context context, int bitmapId, float speed, int size) {
        super(context, bitmapId, speed, size);
        this.paint = new Paint();
        // SCREEN blending can only lighten the pixels underneath.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // upperBound holds the larger y value, which is lower on screen because y grows downward.
        this.upperBound = y + 10;
        this.lowerBound = y - 10;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0) {
            elapsedTime = RandomGridUtil.getStartTime() - lastTime;
            if (elapsedTime < 0) {
                elapsedTime = 30L;
            } else if (elapsedTime > 60L) {
                // Gaps over 60 ms are shortened to 60 percent, for example 100 ms becomes 60 ms.
                // On the first frame the gap is 0.
                elapsedTime = (long) (elapsedTime * 0.6);
            }
        }
        lastTime = RandomGridUtil.getStartTime();

        step = speed * elapsedTime / 1000.0;

        // descending means y increases. The direction flips only after a bound has been passed, so
        // the line can go past it by up to one step.
        if (descending) {
            y = (float) (y + step);
            if (y > upperBound) {
                this.descending = false;
            }
        } else {
            y = (float) (y - step);
            if (y < lowerBound) {
                this.descending = true;
            }
        }
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }

    @Override
    public int[] getBitmapIds() {
        return new int[]{R.drawable.kite_line};
    }
}
