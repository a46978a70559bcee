package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

// 流星特效
public class MeteorEffect extends Sprite {
    // 是否暂停
    private boolean paused;
    private long pausedTime; // 记录暂停的时间
    private long delay = 3000;

    private long elapsed; // 记录走过的时间
    private double step;

    private double cosine;
    private double sine;

    private int screenWidth;
    private int screenHeight;

    private int rightEdge;

    public MeteorEffect(Context context, int resourceId, float x, float y, int angle) {
        super(context, resourceId, x, y, angle);
    }

    @Override
    public void setAngle(int angle) {
        super.setAngle(angle);
        // cosine and sine change only here, so a new angle must go through setAngle to change
        // direction.
        updateDirection();
    }

    @Override
    public void init() {
        super.init();

        screenHeight = getDefaultBitmap().getHeight();
        screenWidth = getDefaultBitmap().getWidth();

        // screenWidth and screenHeight hold the bitmap's own size. The meteor counts as gone once
        // x passes getHeight() plus one bitmap width, or falls below minus one bitmap width.
        rightEdge = screenWidth + getHeight();
    }

    public void setDelay(long delay){
        this.delay = delay;
    }

    /**
     * 角度改变时，更新移动的方向
     */
    private void updateDirection() {
        this.cosine = Math.cos(RandomGridUtil.toRadians(angle));
        this.sine = Math.sin(RandomGridUtil.toRadians(angle));
    }

    @Override
    protected void draw(Canvas canvas) {
        if (lastTime != 0) {
            elapsed = RandomGridUtil.getStartTime() - lastTime;
            // A negative or over-60 ms gap is replaced by 30 ms, so a stall never makes the meteor
            // jump; a 200 ms gap moves it as if 30 ms had passed.
            if (elapsed < 0) {
                elapsed = 30;
            } else if (elapsed > 60) {
                elapsed = 30;
            }
        }

        lastTime = RandomGridUtil.getStartTime();

        // 需要暂停
        if (paused) {
            // Each paused frame adds the elapsed frame time to pausedTime. The pause
            // ends once the sum exceeds delay (default 3000).
            pausedTime = elapsed + pausedTime;

            // 暂停时间小于给定的暂停时间，则继续暂停
            if (pausedTime <= delay){
                return;
            }

            // 反之，则位置改变
            resetPosition();
            pausedTime = 0;
            paused = false;
        }

        // 计算步长
        step = speed * elapsed / 1000.0;

        // 判断是否到头了
        if (x <= -screenWidth || x >= rightEdge) {
            // An off-screen meteor waits the same delay before reappearing at a random spot.
            pausedTime = elapsed + pausedTime;

            // 暂停时间小于给定的暂停时间，则继续暂停
            if (pausedTime <= delay){
                return;
            }
            resetPosition();
            pausedTime = 0;
        }

        // 计算当前的位置
        double stepX = step * cosine;
        // The step is split along the heading. At speed 300 and 30 ms the step is 9, which at 45
        // degrees moves about 6.36 on each axis.
        double stepY = step * sine;

        x += stepX;
        y += stepY;

        // 绘制bitmap
        canvas.drawBitmap(getDefaultBitmap(), x, y, paint);
    }

    /**
     * 重置流星的位置
     */
    private void resetPosition() {
        x = RandomGridUtil.randomIndex(getHeight());
        y = RandomGridUtil.randomIndex(getWidth());
    }

    /**
     * 设置暂停
     */
    public void setPaused(boolean flingForever) {
        this.paused = flingForever;
    }

    @Override
    public int[] getBitmapIds() {
        return new int[] {R.drawable.meteor};
    }
}
