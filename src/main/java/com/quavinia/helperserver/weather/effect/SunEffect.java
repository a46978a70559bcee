/*
 * Draws a sun glare bitmap with screen blending. It swings rotation from 29 toward -60 around the
 * pivot, fading in while rotation is above 0, fully opaque between -30 and 0, and fading out below
 * -30. Once outside (-60, 30) it waits 1500 ms of accumulated frame time, then restarts at 29 with
 * alpha 0.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

// 太阳特效
public class SunEffect extends Sprite {

    private float pivotX;
    private float pivotY;

    private int alpha;

    private double step;

    private float rotation = 29;

    private long pausedTime;

    private float alphaStep;

    public SunEffect(Context context, float scale) {
        super(context, scale);
    }

    @Override
    public void init() {
        super.init();

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setAlpha(0);

        int a = 90; // 角度差
        // Integer arithmetic: 255 / (90 / 3) = 8, minus 2 gives 6, the alpha gained per degree of
        // rotation.
        alphaStep = 255 / (Math.abs(a) / 3) - 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // 随旋转角度改变透明度, 实现渐变效果

        if (lastTime != 0){
            long elapsed = RandomGridUtil.getStartTime() - lastTime;
            if (elapsed < 0) {
                elapsed = 30;
            } else if (elapsed > 60) {
                elapsed = 30;
            }

            // 移动太阳
            step = speed * elapsed / 1000.0; // 求出路程
        }

        // frameTime keeps the previous lastTime, so the pause adds the raw, unclamped gap, while
        // step uses the clamped one.
        long frameTime = lastTime;
        lastTime = RandomGridUtil.getStartTime();

        // Starting at 29 the first draw is inside the range; the wait begins once rotation reaches
        // -60 or below.
        if (rotation <= -60 || rotation >= 30) { // 不在(-60, 30)之内
            // 延时1.5秒才继续
            pausedTime = (frameTime == 0 ? 0 : lastTime - frameTime) + pausedTime;

            // 暂停时间小于给定的暂停时间，则继续暂停
            if (pausedTime <= 1500){
                return;
            }
            rotation = 29;
            alpha = 0;
            pausedTime = 0;
        }

        // 标准范围[-60, 30]
        rotation -= step;

        // E.g. step 2 adds 2 * 6 = 12 alpha per frame while rotation is in (0, 30).
        if (rotation > 0 && rotation < 30) {
            // 产生渐显的效果
            alpha += step * alphaStep;
        }else if (rotation > -60 && rotation < -30) {
            alpha -= step * alphaStep;
        }

        // 透明到不透明之间
        if (rotation > -30 && rotation < 0){
            alpha = 255;
        }

        // 修正边缘
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        paint.setAlpha(alpha);

        canvas.save();

        // 所有图形的旋转都需要修改为图片可视化区域的中心点
        canvas.rotate(rotation, pivotX, pivotY);
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);

        canvas.restore();
    }

    /**
     * 设置旋转的基点
     */
    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public int[] getBitmapIds() {
        return new int[] {R.drawable.sunshine};
    }

}
