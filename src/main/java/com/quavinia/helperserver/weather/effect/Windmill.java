/*
 * Animates a windmill. Each frame draws a pillar bitmap, then the blade bitmap rotated about the
 * sprite's position, then a point bitmap on top. The rotation advances by speed multiplied by the
 * time since the previous frame. Timestamps come from RandomGridUtil.getStartTime, and the elapsed
 * value is clamped and damped before it is used.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Windmill extends Sprite {
    private float degree = 0;

    private long mills;
    private double step;

    public Windmill(Context context, float f) {
        super(context, f);
    }

    @Override
    public void init() {
        // The bitmaps load first through super; the paint is created here because Sprite's shown
        // code never assigns it.
        super.init();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // On the first frame lastTime is 0, so mills keeps its initial 0 and the blades do not
        // move.
        if (lastTime != 0) {
            mills = RandomGridUtil.getStartTime() - lastTime;
        }
        lastTime = RandomGridUtil.getStartTime();

        // A negative gap becomes 30 ms. Any gap over 60 ms is cut to 65% of itself, so 200 ms
        // becomes 130 ms, which limits the jump after a stall.
        if (mills < 0) {
            mills = 30;
        } else if (mills > 60) {
            mills = (long) (mills * .65);
        }

        // speed is in degrees per second: speed 90 over a 50 ms frame adds 4.5 degrees.
        step = speed * mills / 1000d;
        degree += step;

        // The angle resets to 0 instead of subtracting 360, so any overshoot is dropped: 358 + 4.5
        // = 362.5 becomes 0.
        if (degree > 360) {
            degree = 0;
        }
        canvas.drawBitmap(getBitmap(1), getX(), getY(), paint);

        canvas.save();
        // The pivot is (x, y), and the blade is drawn centred on that point, so x and y mark the
        // hub. The pillar and the point are drawn with their top-left corner at the hub.
        canvas.rotate(degree, getX(), getY());
        canvas.drawBitmap(getDefaultBitmap(),
                getX() - getDefaultBitmap().getWidth() / 2,
                getY() - getDefaultBitmap().getHeight() / 2, paint);
        canvas.restore();

        canvas.drawBitmap(getBitmap(2), getX(), getY(), paint);
    }

    @Override
    public int[] getBitmapIds() {
        // The order of ids matters: index 0 is the blade returned by getDefaultBitmap, 1 is the
        // pillar and 2 is the point, matching the getBitmap calls in draw.
        return new int[]{
                R.drawable.na_windmill,
                R.drawable.na_pillar,
                R.drawable.na_point
        };
    }
}
