/*
 * Scrolls two copies of the fog bitmap horizontally, 0.8 times the bitmap width apart. Movement
 * smaller than a pixel is added up per copy, and the copy moves only in whole-pixel jumps once the
 * total reaches 1. A copy that leaves the range from -0.8 times the width to getHeight() is placed
 * 0.8 widths behind the other copy.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Fog extends Sprite {
    private int bitmapWidth;

    private double cosStep;
    private double step;

    /**
     * 用于滚动云层，这是一个的辅助点，与点X有x=0.8f*sWidth的距离
     */
    private float secondX;

    /**
     * residualA用于累积x不足一像素的移动距离
     */
    private double residualA;
    /**
     * residualB用于累积secondX不足一像素的移动距离
     */
    private double residualB;

    public Fog(Context context, float speed) {
        super(context, speed);
    }

    @Override
    public void init() {
        super.init();
        this.bitmapWidth = this.getDefaultBitmap().getWidth();
        // Only the cosine part is kept, so the fog moves horizontally only.
        this.cosStep = Math.cos(RandomGridUtil.toRadians(this.angle));
        this.secondX = this.x - 0.8f * this.bitmapWidth;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0) {
            long elapsedTime = RandomGridUtil.getStartTime() - lastTime;
            if (elapsedTime < 0 || elapsedTime > 60L) {
                elapsedTime = 30L;
            }
            // On the first frame step keeps its previous value, starting at 0.
            step = elapsedTime * speed / 1000.0;
        }
        lastTime = RandomGridUtil.getStartTime();

        double w = step * this.cosStep;

        // A residual grows only while it is under 1 px. It stops growing until the next jump
        // clears it.
        if (Math.abs(residualA) < 1) {
            residualA += w;
        }
        if (Math.abs(residualB) < 1) {
            residualB += w;
        }
        // 显示在终点时
        if (x < -0.8f * this.bitmapWidth || x > getHeight()) {
            // A copy that wraps is placed behind secondX, and its residual is kept for later.
            x = secondX - 0.8f * this.bitmapWidth;
        } else {
            if (Math.abs(residualA) >= 1) {
                // Example: 0.4 px per frame adds up to 0.4, 0.8, then 1.2, which rounds to a 1 px
                // move. The extra 0.2 px is then dropped.
                x += (float) Math.round(residualA);
                residualA = 0;
            }
        }
        if (secondX < -0.8f * this.bitmapWidth || secondX > getHeight()) {
            // This check uses x after it has been updated this frame.
            secondX = x - 0.8f * this.bitmapWidth;
        } else {
            if (Math.abs(residualB) >= 1) {
                secondX += (float) Math.round(residualB);
                residualB = 0;
            }
        }
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
        canvas.drawBitmap(getDefaultBitmap(), secondX, y, paint);

    }

    /**
     * 设置画笔的透明度
     */
    public void setPaintAlpha(int alpha) {
        // A fresh Paint is made each time, replacing any earlier one.
        this.paint = new Paint();
        paint.setAlpha(alpha);
    }

    @Override
    public int[] getBitmapIds() {
        return new int[]{R.drawable.fog};
    }

}
