/*
 * Draws a lightning bolt that flashes at random intervals and fades out. init reads the default
 * bitmap's size and builds a recoloured copy in which pure black pixels become fully transparent
 * and every other pixel gets an alpha scaled by its brightness. Each draw compares
 * RandomGridUtil.getStartTime() with a window that opens at lastTime + randomOffset and lasts
 * duration. Inside the window the bolt is drawn and fades over its last 600 ms; after it, a new
 * offset, x position and full alpha are chosen. setDelay, setRandomRange and setDuration shape
 * that window.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

// 闪电特效
public class LightningEffect extends Sprite {
    // 闪电的bitmap
    private Bitmap bitmap;
    // 闪电的width
    private int bitmapWidth;
    // 闪电的height
    private int bitmapHeight;
    // 用于处理闪电的bitmap
    private int[] pixels;

    /**
     * True when a draw outside the flash window should schedule a new flash; it starts true so the
     * first draw schedules one.
     */
    private boolean ready = true;

    /**
     * The gap before the next flash is delay plus a random part drawn with bound randomRange, e.g.
     * 3000 plus a value under the 2000 bound.
     */
    private long delay = 3000;
    private long randomRange = 2000;
    private long duration = 1000;

    /**
     * Counts the first five draws; while it is below 5, a scheduled flash uses offset 0 and opens
     * 400 ms after the current time, so an early flash is not held back by delay.
     */
    private int frameCount = 0;

    private long randomOffset = 0;

    private int alpha = 255;// 透明度

    public LightningEffect(Context context, int resourceId, float scale) {
        super(context, resourceId, scale);
    }

    @Override
    public void init() {
        super.init();
        paint = new Paint();

        bitmapWidth = getDefaultBitmap().getWidth();
        bitmapHeight = getDefaultBitmap().getHeight();
        createTintedBitmap();
    }


    /**
     * 创建自定义的bitmap
     */
    private void createTintedBitmap() {
        pixels = new int[bitmapWidth * bitmapHeight]; // 记录所有的像素
        getDefaultBitmap().getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);  // 将闪电的bitmap保存起来

        // Walks every pixel; index i + j * bitmapWidth addresses column i of row j in the
        // row-major array.
        for (int i = 0; i < bitmapWidth; i++) {
            for (int j = 0; j < bitmapHeight; j++) {
                int pixel = pixels[i + j * bitmapWidth];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                int a = Color.alpha(pixel);

                // 将黑色透明
                if (r == 0 && g == 0 && b == 0) {
                    pixels[i + j * bitmapWidth] = Color.argb(0, 0, 0, 0);
                } else {
                    // 修改透明度
                    int avg = (int)((r/255.0f + g/255.0f + b/255.0f) / 3.0f * a);
                    // Alpha is the mean of r, g and b as fractions, times the original alpha:
                    // white keeps a, while r = g = b = 128 with a = 255 gives 128, so darker
                    // strokes become more transparent.
                    pixels[i + j * bitmapWidth] = Color.argb(avg, r, g, b);
                }
            }
        }

        // 生成一张新的bitmap
        bitmap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    public void setDelay(long delay){
        this.delay = delay;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameCount < 5){
            frameCount++;
        }
        // Inside the window (lastTime + randomOffset, lastTime + randomOffset + duration]: e.g.
        // lastTime 10000, offset 4000 and duration 1000 show the bolt from just after 14000
        // through 15000.
        if(RandomGridUtil.getStartTime() > lastTime + randomOffset && RandomGridUtil.getStartTime() <= lastTime + randomOffset + duration){
            ready = true;
            // During the last 600 ms alpha drops by 13 per frame; it is reset only when a flash is
            // scheduled, so it can pass below zero and the paint is held at 0.
            if (lastTime + randomOffset + duration - RandomGridUtil.getStartTime() < 600){
                alpha -= 13;
                if (alpha > 0){
                    paint.setAlpha(alpha);
                }else {
                    paint.setAlpha(0);
                }
            }
            canvas.drawBitmap(bitmap, x, y, paint);
        }else{
            // Before the window opens, ready stays false and the pending schedule is kept; once
            // the window has passed, a new flash is scheduled.
            if(RandomGridUtil.getStartTime() >= lastTime + randomOffset + duration){
                ready = true;
            }
            if (ready){
                // The next window opens delay plus a random extra after this frame's time.
                randomOffset = delay + RandomGridUtil.randomIndex((int) randomRange);
                lastTime = RandomGridUtil.getStartTime();
                if (frameCount < 5){
                    randomOffset = 0;
                    lastTime = RandomGridUtil.getStartTime() + 400;
                }
                // The bound is getHeight() reduced by the bolt's width, and the bolt always
                // starts at the top.
                x = RandomGridUtil.randomIndex(getHeight() - bitmapWidth);
                y = 0;
                alpha = 255;
                if (paint == null){
                    paint = new Paint();
                }
                paint.setAlpha(alpha);
                ready = false;
            }
        }
    }


    public void setRandomRange(long randomRange){
        this.randomRange = randomRange;
    }

    @Override
    public int[] getBitmapIds() {
        int ids[];
        switch (resourceId) {
            case 0: // 大闪电
                ids = new int[] {R.drawable.lightning_1};
                break;
            case 1: // 小闪电
                ids = new int[] {R.drawable.lightning_2};
                break;
            default:
                ids = new int[] {};
                break;
        }

        return ids;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }
}
