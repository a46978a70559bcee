/*
 * A sprite with one bitmap, chosen by resourceId 0 or 1. Each frame it moves in a straight line at
 * its angle, by speed times the elapsed milliseconds. When x leaves its bounds, the sprite jumps
 * back to the point last given to setPosition. setAngle must be called to give it a direction:
 * until then both direction factors are 0 and it does not move.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Catkin extends Sprite {

    /**
     * 重置时的x值
     */
    private float initialX;

    /**
     * 重置时的y值
     */
    private float initialY;

    /**
     * 图片的高度
     */
    private int height2;

    /**
     * 图片的宽度
     */
    private int bitmapWidth;

    /**
     * 移动的方向
     */
    private double cosAngle;

    /**
     * 移动的方向
     */
    private double sinAngle;

    /**
     * 上一帧距离这一帧位移
     */
    private double distance;

    private long elapsedTime;

    public Catkin(Context context, int bitmapId, float speed) {
        super(context, bitmapId, speed);
    }

    /**
     * The angle is converted to radians before cos and sin are taken.
     */
    private void computeDirection() {
        this.cosAngle = Math.cos(RandomGridUtil.toRadians(this.angle));
        this.sinAngle = Math.sin(RandomGridUtil.toRadians(this.angle));
    }

    @Override
    public void init() {
        super.init();
        // Reads the default bitmap, so it relies on super.init having made it available.
        this.height2 = this.getDefaultBitmap().getHeight();
        this.bitmapWidth = this.getDefaultBitmap().getWidth();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Stores the reset point. A later setPosition call changes where the sprite restarts.
        this.initialX = x;
        this.initialY = y;
    }

    @Override
    public void setAngle(int angle) {
        super.setAngle(angle);
        this.computeDirection();
    }

    @Override
    protected void draw(Canvas canvas) {
        // On the very first frame lastTime is 0, so elapsedTime stays 0 and the sprite does not
        // move. Gaps below 0 or above 60 ms are counted as 30 ms.
        if (lastTime != 0) {
            elapsedTime = RandomGridUtil.getStartTime() - lastTime;
            if (elapsedTime < 0) {
                elapsedTime = 30L;
            } else if (elapsedTime > 60L) {
                elapsedTime = 30L;
            }
        }
        lastTime = RandomGridUtil.getStartTime();


        // Example: speed 100 and elapsedTime 30 give a distance of 100 * 30 / 1000 = 3.0 px.
        distance = speed * elapsedTime / 1000.0;

        // 超出范围
        double width = distance * sinAngle;
        // Only x is checked, against -bitmapWidth and getHeight(). On the frame where it resets,
        // the sprite does not move.
        if (x <= -this.bitmapWidth || x >= getHeight()) {
            x = this.initialX;
            y = this.initialY;
        } else {
            x += distance * cosAngle;
            y += width;
        }

        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }

    @Override
    public int[] getBitmapIds() {
        // A resourceId other than 0 or 1 gives an empty array.
        int[] bitmapIds = new int[]{};
        switch (this.resourceId) {
            case 0:
                bitmapIds = new int[]{R.drawable.catkin_1};
                break;
            case 1:
                bitmapIds = new int[]{R.drawable.catkin_2};
                break;
            default:
                break;
        }
        return bitmapIds;
    }
}
