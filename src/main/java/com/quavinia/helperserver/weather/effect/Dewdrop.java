/*
 * A dewdrop that stays still at (x, y) while its opacity fades in and out. A counter,
 * fadePosition, starts at 29 and drops by step each frame. Alpha rises while the counter is
 * between midpoint and upperBound, and falls while it is between lowerBound and midpoint. Once the
 * counter leaves the range from -60 to 30, nothing is drawn until 1500 ms of frame time has
 * passed. Then the counter goes back to 29 and alpha to 0. setRange must be called to set the fade
 * bands.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Dewdrop extends Sprite {
    /**
     * 行走距离
     */
    private double step;

    private float fadePosition = 29;

    private float midpoint;

    /**
     * 上边界
     */
    private float upperBound;
    /**
     * 下边界
     */
    private float lowerBound;

    /**
     * 渐变系数
     */
    private float fadeRate;
    private int alpha;

    private long elapsedTime;

    public Dewdrop(Context context, int bitmapId, float speed) {
        super(context, bitmapId, speed);
        this.paint = new Paint();
    }

    @Override
    protected void draw(Canvas canvas) {

        // On the first frame step keeps its previous value, which starts at 0.
        long eTime = 0L;
        if (lastTime != 0) {
            eTime = RandomGridUtil.getStartTime() - lastTime;
            if (eTime < 0 || eTime > 60L) {
                eTime = 30L;
            }
            step = eTime * speed / 1000.0;
        }
        lastTime = RandomGridUtil.getStartTime();

        // While waiting, the method returns before drawing, so the drop is invisible.
        if (fadePosition <= -60 || fadePosition >= 30) {
            elapsedTime += eTime;
            if (elapsedTime <= 1500L) {
                return;
            }
            fadePosition = 29;
            alpha = 0;
            elapsedTime = 0;
        }

        fadePosition = (float) (fadePosition - step);
        if (fadePosition > midpoint && fadePosition < upperBound) {
            // The compound assignment truncates to int. For example, with step 3 and fadeRate
            // about 7.73, alpha gains 23 per frame.
            alpha += step * fadeRate;
        } else if (fadePosition > lowerBound && fadePosition < midpoint) {
            alpha -= step * fadeRate;
        }

        // Clamps alpha to the range 0 to 255 that setAlpha accepts.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        paint.setAlpha(alpha);
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }

    /**
     * 设置下坠范围
     *
     * @param a 开始位置
     * @param b 结束位置
     */
    public void setRange(float a, float b) {
        if (a < b) {
            lowerBound = a;
            upperBound = b;
        } else {
            lowerBound = b;
            upperBound = a;
        }
        // The midpoint comes out the same whichever order the ends are passed in.
        midpoint = (a + b) / 2;
        // Example: setRange(-50, 20) gives midpoint -15 and fadeRate 255 / (35 - 2) ≈ 7.73 alpha
        // per unit of fadePosition.
        fadeRate = 255 / (Math.abs(lowerBound - upperBound) / 2 - 2);
    }

    @Override
    public int[] getBitmapIds() {
        int[] bitmapIds = new int[]{};
        switch (this.resourceId) {
            case 0:
                bitmapIds = new int[]{R.drawable.dewdrop1};
                break;
            case 1:
                bitmapIds = new int[]{R.drawable.dewdrop2};
                break;
            case 2:
                bitmapIds = new int[]{R.drawable.dewdrop3};
                break;
            default:
                break;
        }
        return bitmapIds;
    }
}
