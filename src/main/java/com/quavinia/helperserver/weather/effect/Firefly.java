/*
 * A firefly that moves in a straight line at its angle from its start point, while its alpha
 * pulses between 160 and 255. When x leaves its bounds, it waits pauseDuration ms of frame time,
 * undrawn, and then jumps back to the start. setPaused(true) hides it and holds it still for one
 * pauseDuration. The pause and the out-of-range wait share the pauseElapsed counter.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Firefly extends Sprite {

    /**
     * 重置时的x值
     */
    private float startX;

    /**
     * 重置时的y值
     */
    private float startY;

    /**
     * 图片的宽度
     */
    private int bitmapWidth;

    /**
     * 透明度
     */
    private int alpha = 255;

    /**
     * 移动距离
     */
    private double step;

    /**
     * 移动的方向
     */
    private double cosStep;
    /**
     * 移动的方向
     */
    private double sinStep;

    /**
     * 是否变亮
     */
    private boolean brightening;

    /**
     * 暂停执行的时间（毫秒）
     */
    private long pauseDuration = 2000;

    /**
     * 是否暂停
     */
    private boolean paused;

    /**
     * 暂停时间已执行的时长
     */
    private long pauseElapsed;

    private long elapsedTime;

    public Firefly(Context context, float speed) {
        super(context, speed);
    }

    private void computeDirection() {
        // Until setAngle is called, both factors are 0 and the firefly does not move.
        this.cosStep = Math.cos(RandomGridUtil.toRadians(this.angle));
        this.sinStep = Math.sin(RandomGridUtil.toRadians(this.angle));
    }

    @Override
    public void init() {
        super.init();
        this.bitmapWidth = this.getDefaultBitmap().getWidth();

        this.paint = new Paint();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void setAngle(int angle) {
        super.setAngle(angle);
        this.computeDirection();
    }

    /**
     * 设置暂停的时间
     */
    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    @Override
    protected void draw(Canvas canvas) {
        // Gaps below 0 or above 60 ms are counted as 30 ms. On the first frame the gap is 0.
        if (lastTime != 0) {
            elapsedTime = RandomGridUtil.getStartTime() - lastTime;
            if (elapsedTime < 0) {
                elapsedTime = 30L;
            } else if (elapsedTime > 60L) {
                elapsedTime = 30L;
            }
        }
        lastTime = RandomGridUtil.getStartTime();

        // The method returns before drawing, so the firefly is invisible while paused.
        if (paused) {
            pauseElapsed += elapsedTime;
            if (pauseElapsed <= pauseDuration) {
                return;
            }
            pauseElapsed = 0;
            paused = false;
        }

        step = speed * elapsedTime / 1000.0;

        // 超出范围
        if (x < -this.bitmapWidth || x > getHeight()) {
            pauseElapsed += elapsedTime;
            if (pauseElapsed <= pauseDuration) {
                return;
            }
            pauseElapsed = 0;
            x = this.startX;
            y = this.startY;
        }

        double out = step * sinStep;
        x += step * cosStep;
        y += out;

        // The pulse steps by 5 every frame, whatever the elapsed time. Going down from 255 it
        // reaches 155, flips direction and is clamped to 160. Going up it passes 255, flips and is
        // clamped back to 255.
        if (brightening) {
            alpha += 5;
            if (alpha > 255) {
                brightening = false;
            }
        } else {
            alpha -= 5;
            if (alpha < 160) {
                brightening = true;
            }
        }

        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 160) {
            alpha = 160;
        }

        paint.setAlpha(alpha);
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }

    /**
     * 设置暂停状态
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public int[] getBitmapIds() {
        // The same single bitmap is used whatever the resource id.
        return new int[]{R.drawable.firefly};
    }
}
