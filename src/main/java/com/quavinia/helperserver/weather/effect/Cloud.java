/*
 * Scrolls a cloud bitmap along the x axis. With looping on, the same bitmap is drawn twice, at x
 * and at secondX, offsetX apart. The two copies overlap by the alpha fraction of the width and
 * form an unbroken band. A copy that goes out of range is moved offsetX behind the other copy.
 * With looping off, a single copy wraps to just off the left edge. resourceId 10 is drawn with
 * DARKEN blending.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class Cloud extends Sprite {

    private int height3;
    private int bitmapWidth;
    private double cosAngle;
    /**
     * The distance between the two copies, equal to (1 - alpha) * bitmapWidth.
     */
    private float offsetX;
    private double step;

    /**
     * 用于滚动云层，这是一个的辅助点，与点X有offsetX的距离
     */
    private float secondX;

    /**
     * 两张图片重叠部分占图片宽度的比例
     */
    private float alpha = 0.2f;

    /**
     * 用于控制云层在x轴方向上以两个点来回执行操作。
     */
    private boolean looping = true;

    private long elapsedTime;

    public Cloud(Context context, int bitmapId, float speed) {
        super(context, bitmapId, speed);
        // alpha here is the overlap ratio, not the paint opacity.
        setAlpha(this.alpha);
    }

    public Cloud(Context context, int bitmapId, float speed, float alpha) {
        super(context, bitmapId, speed, alpha);
        // The field initializer has already set this.alpha to 0.2, so this reapplies 0.2. The
        // alpha argument only goes to the superclass.
        setAlpha(this.alpha);
    }
    @Override
    public void init() {
        super.init();
        this.height3 = this.getDefaultBitmap().getHeight();
        this.bitmapWidth = this.getDefaultBitmap().getWidth();
        this.cosAngle = Math.cos(RandomGridUtil.toRadians(this.angle));
        // Example: with width 200 and alpha 0.2, offsetX = 0.8 * 200 = 160, so the copies overlap
        // by 40 px.
        this.offsetX = (1 - this.alpha) * this.bitmapWidth;
        this.secondX = this.x - this.offsetX;

        // This replaces any paint set before init with a fresh one.
        paint = new Paint();
        if (this.resourceId == 10) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        }
    }

    /**
     * 设置两张图片的重叠比例
     */
    public void setAlpha(float alpha) {
        // Before init, bitmapWidth is 0, so offsetX becomes 0 here. init recomputes it from the stored
        // ratio.
        this.alpha = alpha;
        this.offsetX = (1 - this.alpha) * this.bitmapWidth;
        // secondX is recomputed from the current x. Call setPosition after setAlpha, or rely on
        // init, to get both points right.
        this.secondX = this.x - this.offsetX;
    }

    /**
     * 设置初始展现的位置
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        this.secondX = this.x - this.offsetX;
    }

    /**
     * 设置是否用两张图片循环滚动
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0) {
            elapsedTime = RandomGridUtil.getStartTime() - lastTime;
            if (elapsedTime < 0) {
                elapsedTime = 30L;
            } else if (elapsedTime > 60L) {
                // Long gaps are shortened to 65 percent rather than replaced. For example, 100 ms
                // becomes 65 ms.
                elapsedTime = (long) (elapsedTime * 0.65f);
            }
        }
        lastTime = RandomGridUtil.getStartTime();

        step = speed * elapsedTime / 1000.0;
        // Only the cosine part of the angle is used, so the cloud moves horizontally only.
        double w = step * cosAngle;

        if (looping) {
            // The right limit is the inherited height field. A copy that leaves is placed offsetX
            // behind secondX, without moving this frame.
            if (x < -(this.offsetX) || x > height) {
                x = secondX - this.offsetX;
            } else {
                x += w;
            }

            // This check runs after x has been updated, so secondX follows the new x.
            if (secondX < -(this.offsetX) || secondX > height) {
                secondX = x - this.offsetX;
            } else {
                secondX += w;
            }
        } else {
            if (x < -this.bitmapWidth || x > height) {
                // This puts the single copy fully off the left edge, ready to scroll in again.
                x = -this.bitmapWidth;
            } else {
                x += w;
            }
        }

        // 先绘制x点
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);

        // 再绘制secondX点
        if (looping) {
            canvas.drawBitmap(getDefaultBitmap(), secondX, y, paint);
        }
    }

    @Override
    public int[] getBitmapIds() {
        int[] bitmapIds = new int[]{};
        // Any id not listed, such as 5, gives an empty array and no bitmap.
        switch (this.getResourceId()) {
            case 0:
                bitmapIds = new int[]{R.drawable.cloudy_cloud1};
                break;
            case 1:
                bitmapIds = new int[]{R.drawable.cloudy_cloud2};
                break;
            case 2:
                bitmapIds = new int[]{R.drawable.overcast_cloud1};
                break;
            case 3:
                bitmapIds = new int[]{R.drawable.overcast_cloud2};
                break;
            case 4:
                bitmapIds = new int[]{R.drawable.overcast_cloud3};
                break;
            case 7:
                bitmapIds = new int[]{R.drawable.cloudy_cloud3};
                break;
            case 8:
                bitmapIds = new int[]{R.drawable.cloudy_cloud4};
                break;
            case 9:
                bitmapIds = new int[]{R.drawable.cloudy_cloud5};
                break;
            case 6:
                bitmapIds = new int[]{R.drawable.fog_cloud_2};
                break;
            case 10:
                bitmapIds = new int[]{R.drawable.cloud_shadow};
                break;
            default:
                break;
        }
        return bitmapIds;
    }
}
