/*
 * Draws a star bitmap. Only resource id 4 animates; every other id is drawn still. The flickering
 * star sweeps rotation from -35 toward 35 about the pivot set by setPivot, fading in over the
 * negative half and out over the positive half, then waits delay milliseconds of frame time before
 * restarting at -35. setPaused holds the star for one such wait before it resets. cosine is taken
 * from angle once in init and scales the sweep speed.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

// 星星特效
public class StarEffect extends Sprite {
    // 旋转的基点
    private float pivotX;
    private float pivotY;

    /**
     * -35 is the start of the sweep, and draw resets to it after each wait.
     */
    private float rotation = -35;

    private boolean paused; // 标记是否被暂停

    private long elapsed;
    private double step;

    /**
     * When angle is strictly between 90 and 270 this is negative, so rotation goes below -35 and
     * goes straight to the wait branch.
     */
    private double cosine; // 星星出现的方向

    private int alpha;

    /**
     * Defaults to 0, so without setDelay a wait ends on the first frame that adds any time.
     */
    private long delay;
    private long pausedTime;

    public StarEffect(Context context, int resourceId, float scale) {
        super(context, resourceId, scale);
    }

    @Override
    public void init() {
        super.init();
        paint = new Paint();

        cosine = Math.cos(RandomGridUtil.toRadians(angle));
    }

    /**
     * 自定义星星暂停的时间
     */
    public void setDelay(long delay){
        this.delay = delay;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (resourceId == 4) { // 闪烁的星星
            if (lastTime != 0) {
                elapsed = RandomGridUtil.getStartTime() - lastTime;

                // A gap outside 0–60 ms is treated as 30 ms, so a stall does not jump the sweep.
                if (elapsed < 0) {
                    elapsed = 30;
                } else if (elapsed > 60) {
                    elapsed = 30;
                }
            }

            lastTime = RandomGridUtil.getStartTime();

            // 以时间长度为标志，判断是否需要暂停
            if (paused) {
                // Adds the frame's elapsed time each paused frame until the sum passes
                // delay. delay defaults to 0.
                pausedTime = elapsed + pausedTime;

                // 暂停时间还没达到设置的时间
                if (pausedTime <= delay){
                    return;
                }

                // 设置初始角度，重置位移以及时间（为下一轮做准备）
                rotation = -35;
                pausedTime = 0;
                alpha = 0;

                paused = false;
            }

            step = speed * elapsed / 1000.0;

            // E.g. speed 100, a 30 ms gap and cosine 1 advance rotation by 3 degrees, so the -35
            // to 35 sweep takes about 24 frames.
            rotation += step * cosine;

            // 以星星的出现方向，再加上当前星星所处的位置改变透明度
            // 演变规律是： 缓慢显现、缓慢消失
            if (rotation >= -35 && rotation < 0){ // 渐显
                // +20 per frame reaches the 255 cap after 13 frames.
                alpha += 20;
            }else if (rotation >= 0 && rotation < 35){ // 渐隐
                alpha -= 20;
            }else{
                // 图形消失
                pausedTime = elapsed + pausedTime;

                // 暂停时间还没达到设置的时间
                if (pausedTime <= delay){
                    // Nothing is drawn while the star waits.
                    return;
                }
                rotation = -35;
                pausedTime = 0;
                alpha = 0;
            }

            // 修正边缘
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }

            paint.setAlpha(alpha);

            // save and restore stop the rotation from affecting later drawing on the same canvas.
            canvas.save();

            // 所有图形的旋转都需要修改为图片可视化区域的中心点
            canvas.rotate(rotation, pivotX, pivotY);
            canvas.drawBitmap(getDefaultBitmap(), x, y, paint);

            canvas.restore();
        } else {
            canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
        }
    }

    /**
     * 暂停动画
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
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
        int ids[];
        switch (resourceId) {
            case 0: // 小星星
                ids = new int[] { R.drawable.fine_min_star };
                break;
            case 1: // 一般星星
                ids = new int[] { R.drawable.fine_small_star };
                break;
            case 2: // 大星星
                ids = new int[] { R.drawable.fine_middle_star };
                break;
            case 3:
                ids = new int[] { R.drawable.fine_big_star };
                break;
            case 4: // 闪烁的星星
                ids = new int[] { R.drawable.star_flicker };
                break;
            default:
                ids = new int[] {};
                break;
        }

        return ids;
    }
}
