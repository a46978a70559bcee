/*
 * Moves one rain, hail or sand particle, with the bitmap chosen by resource id, in a straight line
 * at angle and speed. When the particle leaves the area, it respawns at a screen edge. Distance
 * per frame is speed times the milliseconds since the last draw, split into x and y by the cosine
 * and sine cached on the first moving draw. When the particle is out of bounds, the angle's
 * quadrant decides which two edges are candidates, and chooseEdge picks one using weights from
 * computeWeights. The fields height and width serve as the x and y bounds respectively.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

public class RainEffect extends Sprite {
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Distance for the current frame; the spawn methods reuse it to size the random band next to
     * the entry edge.
     */
    private double travel = 0;
    long elapsed;

    /**
     * Computed only while both are null, so they keep the angle seen on the first moving draw.
     */
    Double cosine;
    Double sine;

    /**
     * Null until the first respawn computes them once from angle and the width/height ratio.
     */
    private Integer horizontalWeight;
    private Integer verticalWeight;

    /**
     * Multiplies the random y chosen by spawnLeft and spawnRight; 1.0 spreads it over the full
     * range and 0.5 over half.
     */
    public float heightScale = 1.0f;

    public RainEffect(Context context, int resourceId, float x, float y, int angle) {
        super(context, resourceId, x, y, angle);
    }

    @Override
    public void init() {
        super.init();
        bitmapHeight = getDefaultBitmap().getHeight();
        bitmapWidth = getDefaultBitmap().getWidth();
    }

    @Override
    protected void draw(Canvas canvas) {
        // With speed 0 the particle is only drawn and never moves or respawns.
        if (speed != 0) {
            // The first draw only records lastTime, so no distance is computed from a zero base.
            if (lastTime != 0) {
                elapsed = RandomGridUtil.getStartTime() - lastTime;
                travel = speed * elapsed / 1000.0; // 求出路程
            }

            lastTime = RandomGridUtil.getStartTime();

            if (cosine == null && sine == null) {
                cosine = Math.cos(RandomGridUtil.toRadians(angle));
                sine = Math.sin(RandomGridUtil.toRadians(angle));
            }

            // 超过边缘的一些处理
            if (x < -bitmapWidth || x > height + bitmapWidth || y < -bitmapHeight || y > width + bitmapHeight) {
                if (horizontalWeight == null && verticalWeight == null) {
                    computeWeights(angle);
                }

                // Each open quadrant has two candidate edges, and each exact axis angle has one:
                // e.g. 60° enters from the top or the left, and 180° only from the right.
                if (angle > 0 && angle < 90) { // 在[0, 90]内
                    if (chooseEdge()) {
                        spawnTop();
                    } else {
                        spawnLeft();
                    }
                } else if (angle > 90 && angle < 180) { // 在[90, 180]内
                    if (chooseEdge()) {
                        spawnTop();
                    } else {
                        spawnRight();
                    }
                } else if (angle > 180 && angle < 270) { // 在[180, 270]内
                    if (chooseEdge()) {
                        spawnBottom();
                    } else {
                        spawnRight();
                    }
                } else if (angle > 270 && angle < 360) { // 在[270, 360]内
                    if (chooseEdge()) {
                        spawnBottom();
                    } else {
                        spawnLeft();
                    }
                } else if (angle == 0 || angle == 360) {
                    spawnLeft();
                } else if (angle == 90) {
                    spawnTop();
                } else if (angle == 180) {
                    spawnRight();
                } else if (angle == 270) {
                    spawnBottom();
                }
            } else {
                // A negative gap becomes 30 ms, and a gap over 60 ms is cut to 65%, e.g. 100 ms
                // moves as 65 ms, which limits jumps after stalls.
                if (elapsed < 0) {
                    elapsed = 30;
                }
                if (elapsed > 60) {
                    elapsed *= 0.65;
                }
                travel = speed * elapsed / 1000.0; // 求出路程
                double stepX = travel * cosine;
                double stepY = travel * sine;

                x += stepX;
                y += stepY;
            }
        }

        canvas.drawBitmap(getDefaultBitmap(), x, y, null);
    }

    /**
     * Returns true when a random value drawn with bound horizontalWeight + verticalWeight is below
     * verticalWeight, so a larger vertical weight favours the top or bottom edge.
     */
    private boolean chooseEdge() {
        int w = horizontalWeight + verticalWeight;
        int rand = RandomGridUtil.randomIndex(w);
        // 随机选择顶部，以及侧边
        return rand < verticalWeight;
    }

    // 出现在左边
    private void spawnLeft() {
        // The particle starts one bitmap width left of the area; randomizePosition may move it
        // into the band from -bitmapWidth to one frame's x travel.
        x = -bitmapWidth;
        y = RandomGridUtil.randomIndex(width) * heightScale - RandomGridUtil.randomIndex(bitmapHeight);

        int xMin = -bitmapWidth;
        int xMax = (int) (travel * cosine);
        int yMin = -bitmapHeight;
        int yMax = width;

        randomizePosition(xMin, xMax, yMin, yMax);
    }

    // 出现在右边
    private void spawnRight() {
        // The mirror of spawnLeft: the band runs from height plus one frame's x travel to one
        // bitmap width past height.
        x = height + bitmapWidth;
        y = RandomGridUtil.randomIndex(width) * heightScale - RandomGridUtil.randomIndex(bitmapHeight);

        int xMin = height + (int) (travel * cosine);
        int xMax = height + bitmapWidth;
        int yMin = -bitmapHeight;
        int yMax = width;

        randomizePosition(xMin, xMax, yMin, yMax);
    }

    // 出现在顶部
    private void spawnTop() {
        // x is random across the span, less up to one bitmap width, and y is up to one bitmap
        // height above the top.
        x = RandomGridUtil.randomIndex(height) - RandomGridUtil.randomIndex(bitmapWidth);
        y = -RandomGridUtil.randomIndex(bitmapHeight);

        int xMin = -bitmapWidth;
        int xMax = height;
        int yMin = -bitmapHeight;
        int yMax = (int) (travel * sine);

        randomizePosition(xMin, xMax, yMin, yMax);
    }

    // 出现在底部
    private void spawnBottom() {
        x = RandomGridUtil.randomIndex(height) - RandomGridUtil.randomIndex(bitmapWidth);
        y = width + bitmapHeight;

        int xMin = -bitmapWidth;
        int xMax = height;
        int yMin = width + (int) (travel * sine);
        int yMax = width + bitmapHeight;

        randomizePosition(xMin, xMax, yMin, yMax);
    }

    /**
     * 重新定位
     */
    private void randomizePosition(int xMin, int xMax, int yMin, int yMax) {
        // The position is re-randomized over the whole band only when the unclamped frame gap is
        // 60 ms or more; shorter gaps keep the edge spawn.
        if (elapsed >= 60) {
            x = RandomGridUtil.randomIndex(xMax - xMin) + xMin;
            y = RandomGridUtil.randomIndex(yMax - yMin) + yMin;
        }
    }

    /**
     * Folds angle to its distance from the horizontal in 0–90, then sets horizontalWeight = (90 -
     * a)/90 * width/height * 100 and verticalWeight = a/90 * 100. E.g. 120 folds to 60; with ratio
     * 0.5 that gives horizontal 16 and vertical 66.
     */
    private void computeWeights(int angle) {
        int a = angle;
        // 求屏幕的宽高比例
        double s = (double) width / (double) height;

        // 对angle进行标准化处理
        while (a > 180) {
            a -= 180;
        }
        while (a < 0) {
            a += 180;
        }

        if (a > 90) { // 以90为分界线
            a = 180 - a;
        }

        // 得到一个角度比例
        double _angle = ((double) a / 90.0);
        // 水平
        this.horizontalWeight = (int) (((90 - a) / 90.0) * s * 100);
        // 垂直
        this.verticalWeight = (int) (_angle * 100);
    }

    /**
     * Ids 0–7 each map to one drawable; any other id yields an empty array.
     */
    @Override
    public int[] getBitmapIds() {
        int ids[];
        switch (getResourceId()) {
            case 0:
                ids = new int[]{R.drawable.raindrop_l};
                break;
            case 1:
                ids = new int[]{R.drawable.raindrop_m};
                break;
            case 2:
                ids = new int[]{R.drawable.raindrop_s};
                break;
            case 3:
                ids = new int[]{R.drawable.haily_l};
                break;
            case 4:
                ids = new int[]{R.drawable.haily_s};
                break;
            case 5:
                ids = new int[]{R.drawable.sand_l};
                break;
            case 6:
                ids = new int[]{R.drawable.sand_m};
                break;
            case 7:
                ids = new int[]{R.drawable.raindrop_xl};
                break;
            default:
                ids = new int[]{};
                break;
        }

        return ids;
    }

}
