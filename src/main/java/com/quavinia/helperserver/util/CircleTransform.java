/*
 * Crops a bitmap to a circle. It takes the centered square of side min(width, height), paints it
 * through a shader, and draws a circle that fills a new bitmap.
 */
package com.quavinia.helperserver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 圆形裁剪：取图片中心的正方形，裁成圆形
 */
public class CircleTransform {

    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200, x is 50 and y is 0, so the middle 200×200 square is
        // kept.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // ARGB_8888 starts out fully transparent, so the corners outside the circle stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * 缓存键的后缀，区分原图与裁剪后的图
     */
    public String key() {
        return "circle";
    }
}
