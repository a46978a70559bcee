/*
 * Slides a sea water layer horizontally back and forth between the x passed to setPosition and
 * getHeight() plus half the bitmap width. setPosition sets both limits, so it has to run before
 * drawing. Each draw moves x by speed times the clamped frame gap and reverses direction after x
 * crosses either limit.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

public class SeaWaterEffect extends Sprite {

    // 最大位置是屏幕的 height + 海平面的 width/2 处，最小位置则是设置的初始位置
    private float maxX;
    private float minX;

    /**
     * Starts false, so on the first moving frame x drops just below minX and then turns right.
     */
    private boolean movingRight; // 是否向右移动
    private long elapsed;
    private double travel;

    public SeaWaterEffect(Context context, int resourceId, float scale) {
        super(context, resourceId, scale);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        maxX = getHeight() + getDefaultBitmap().getWidth() / 2;
        minX = x;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0) {
            elapsed = RandomGridUtil.getStartTime() - lastTime;
            if (elapsed < 0) {
                elapsed = 30;
            } else if (elapsed > 60) {
                // A gap over 60 ms is scaled by 0.6, e.g. 100 ms becomes 60, and a negative gap
                // becomes 30.
                elapsed *= 0.6; // 减缓步调
            }
        }

        lastTime = RandomGridUtil.getStartTime();

        travel = speed * elapsed / 1000.0; // 求出路程

        // 动态改变位置
        if (movingRight) {
            x += travel;
            // 超过最大距离，则立即反向递进
            if (x > maxX) {
                // The flip happens after the move, so x can overshoot a limit by one frame's
                // travel.
                movingRight = false;
            }
        } else {
            x -= travel;
            // 超过最小距离
            if (x < minX) {
                movingRight = true;
            }
        }

        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }



    @Override
    public int[] getBitmapIds() {
        int[] ids;
        switch (resourceId) {
            case 0:
                ids = new int[]{R.drawable.seawater_1};
                break;
            case 1:
                ids = new int[]{R.drawable.seawater_2};
                break;
            case 2:
                ids = new int[]{R.drawable.seawater_3};
                break;

            default:
                ids = new int[]{};
                break;
        }

        return ids;
    }

}
