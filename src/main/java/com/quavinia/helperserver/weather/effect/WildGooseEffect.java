/*
 * Flies a pair of geese left to right while their wings animate through six frames. Each draw
 * advances x by speed times the time since the last draw. It also steps the frame index back and
 * forth between 0 and the last frame once more than 80 ms has passed since the last step. The
 * second goose is drawn two bitmap widths to the right and one width lower. Once x reaches
 * getHeight(), the birds jump back to -bitmapWidth.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

// 飞鸟特效
public class WildGooseEffect extends Sprite {
    private int bitmapHeight;
    private int bitmapWidth;

    private long elapsed;
    private float step;

    private long lastFrameTime;

    private int frameIndex;

    private int lastFrame;

    /**
     * Starts false, so the first frame step takes frameIndex from 0 to -1, clamps it to 0 and
     * turns forward.
     */
    private boolean forward;

    public WildGooseEffect(Context context, int resourceId, float scale) {
        super(context, resourceId, scale);
    }

    @Override
    public void init() {
        super.init();
        bitmapHeight = this.getDefaultBitmap().getHeight();
        bitmapWidth = this.getDefaultBitmap().getWidth();

        // Index of the last wing frame: 5 for the six ids.
        lastFrame = this.getBitmapIds().length - 1;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0){
            elapsed = RandomGridUtil.getStartTime() - lastTime;
            // Only negative gaps are clamped, so a long stall moves the birds by its full time.
            if (elapsed < 0) {
                elapsed = 30;
            }
        }

        lastTime = RandomGridUtil.getStartTime();

        // 计算路程
        step = speed * elapsed / 1000.0f;

        // 控制图片的变化速度
        if (RandomGridUtil.getStartTime() - lastFrameTime > 80L){
            if (forward){
                frameIndex++;
                if(frameIndex > lastFrame){
                    frameIndex = lastFrame;
                    forward = false;
                }
            }else{
                frameIndex--;
                if (frameIndex < 0){
                    frameIndex = 0;
                    this.forward = true;
                }
            }
            lastFrameTime = RandomGridUtil.getStartTime();
        }
        // Past getHeight() or beyond one width to the left, the birds restart at -bitmapWidth
        // without moving that frame.
        if(x < -bitmapWidth || x >= getHeight()){
            x = -bitmapWidth;
        }else{
            x += step;
        }

        canvas.drawBitmap(getBitmap(frameIndex), x, y, paint);
        canvas.drawBitmap(getBitmap(frameIndex), x + (bitmapWidth * 2), y + bitmapWidth, paint);
    }

    @Override
    public int[] getBitmapIds() {
        return new int[] { R.drawable.wildgoose_1, R.drawable.wildgoose_2,
                R.drawable.wildgoose_3, R.drawable.wildgoose_4,
                R.drawable.wildgoose_5, R.drawable.wildgoose_6 };
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

}
