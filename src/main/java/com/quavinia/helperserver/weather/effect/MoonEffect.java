/*
 * Draws the moon with a pulsing glow. Each frame moves the glow layer's alpha by speed and
 * reverses direction once alpha leaves 0–255. The moon body is then drawn on top with no paint, so
 * it stays fully opaque.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;

public class MoonEffect extends Sprite {
    /**
     * Starts false, so the glow first fades down from 255.
     */
    private boolean fadingIn;
    private int alpha = 255;

    public MoonEffect(Context context, float scale) {
        super(context, scale);
    }

    @Override
    public void init() {
        super.init();
        paint = new Paint();
    }

    @Override
    protected void draw(Canvas canvas) {
        // 不断改变透明度, 产生闪烁效果
        if (fadingIn) { // 渐变显现
            alpha += speed;
            if (alpha > 255) { // 已经完全显现完毕
                fadingIn = false;
            }
        } else {
            alpha -= speed;
            if (alpha < 0) {
                fadingIn = true;
            }
        }

        // 修正边缘
        if (alpha > 255) {
            // The clamp runs after the direction flip, so alpha overshoots only once: e.g. 250 +
            // 10 becomes 255, and the next frame fades down.
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        paint.setAlpha(alpha);
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
        canvas.drawBitmap(getBitmap(1), x, y, null);
    }

    @Override
    public int[] getBitmapIds() {
        return new int[] { R.drawable.moon_light, R.drawable.moon };
    }
}
