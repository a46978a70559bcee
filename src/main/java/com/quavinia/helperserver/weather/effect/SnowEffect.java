/*
 * Moves one snowflake along angle at speed and respawns it near the top once it leaves the area.
 * setAngle recomputes the direction cosine, the sine and the edge weights; setSize fills both
 * coordinate maps. Each draw either advances the flake by speed times the clamped frame gap or,
 * when it is out of bounds, calls respawn, which picks spawnLeft or spawnRight from angle and the
 * weighted chooseEdge. cosine and sine are set only in setAngle, so without that call the flake
 * never moves.
 */
package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

import java.util.HashMap;

public class SnowEffect extends Sprite {
    private int bitmapHeight;
    private int bitmapWidth;

    // 不同的二维区域
    private HashMap<String, Integer> rightCoords, leftCoords;

    private double distance;
    private long elapsed;

    private double cosine;
    private double sine;

    /**
     * Null until computeWeights runs from setAngle or from the first respawn.
     */
    private Integer horizontalWeight;
    private Integer verticalWeight;

    public SnowEffect(Context context, int resourceId, float scale) {
        super(context, resourceId, scale);
    }

    /**
     * 计算倾斜角度的权重
     */
    private void computeWeights(int angle) {
        // 计算屏幕的宽高比
        double s = (double) getWidth() / (double) getHeight();

        int a = angle;
        // Reduces angle into 0–90 in steps of 90, e.g. 120 becomes 30. With a width/height ratio
        // of 0.5 that gives horizontal (60/90)*0.5*100 = 33 and vertical (30/90)*100 = 33.
        while (a > 90) {
            a -= 90;
        }

        while (a < 0) {
            a += 90;
        }

        // 水平
        horizontalWeight = (int) (((90 - a) / 90.0) * s * 100);
        // 垂直
        verticalWeight = (int) ((a / 90.0) * 100);
    }

    /**
     * 根据倾斜的角度，不断调整方向
     */
    private void updateDirection() {
        cosine = Math.cos(RandomGridUtil.toRadians(angle));
        sine = Math.sin(RandomGridUtil.toRadians(angle));
    }

    private void respawn() {
        if (horizontalWeight == null || horizontalWeight == null) {
            computeWeights(angle);
        }

        // An angle of 0, 180 or outside (0, 180) matches no branch, so the flake keeps its
        // position and is checked again on the next draw.
        if (angle == 90) { // 竖直下落，直接从顶部出现
            spawnLeft();
        } else if (angle > 0 && angle < 90) { // 倾斜的角度范围内
            // 从顶部或者左边移动
            if (chooseEdge()) {
                // For 0–90, a true chooseEdge means spawnLeft; for 90–180, it means spawnRight.
                spawnLeft();
            } else {
                spawnRight();
            }
        } else if (90 < angle && angle < 180) {
            // 从顶部或者右边移动
            if (chooseEdge()) {
                spawnRight();
            } else {
                spawnLeft();
            }
        }
    }

    // 产生在左部顶部
    private void spawnLeft() {
        // Takes a cell from RandomGridUtil with the arguments getHeight() + 20 and 20; x is used
        // as given and y is negated.
        leftCoords = RandomGridUtil.takeRandomCellFromSecond(getHeight() + 20, 20);
        x = leftCoords.get("x");
        y = -leftCoords.get("y");
    }

    // 产生在右边顶部
    private void spawnRight() {
        rightCoords = RandomGridUtil.takeRandomCellFromThird(20, getWidth());
        // Offset by getHeight() so the flake starts past that side.
        x = rightCoords.get("x") + getHeight();
        y = rightCoords.get("y");
    }

    /**
     * True when a random value drawn with bound horizontalWeight + verticalWeight falls below
     * verticalWeight.
     */
    private boolean chooseEdge() {
        int sum = horizontalWeight + verticalWeight;
        int rand = RandomGridUtil.randomIndex(sum);
        return rand < verticalWeight;
    }

    @Override
    public void init() {
        super.init();
        bitmapHeight = getDefaultBitmap().getHeight();
        bitmapWidth = getDefaultBitmap().getWidth();
    }

    @Override
    public void setAngle(int angle) {
        super.setAngle(angle);
        updateDirection();
        computeWeights(angle);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Fills both maps up front; spawnLeft and spawnRight replace them on each respawn.
        leftCoords = RandomGridUtil.takeRandomCellFromSecond(width + 20, 20);
        rightCoords = RandomGridUtil.takeRandomCellFromSecond(20, height);
    }

    @Override
    protected void draw(Canvas canvas) {
        // The first draw only records the time, so elapsed stays 0.
        if (lastTime != 0){
            elapsed = RandomGridUtil.getStartTime() - lastTime;
        }

        lastTime = RandomGridUtil.getStartTime();

        // The flake is in bounds while x is between -bitmapWidth and getHeight() + 20 and y is
        // between -20 and getWidth().
        if (x < -bitmapWidth || x > getHeight() + 20 || y < -20 || y > getWidth()) {
            respawn(); // 重新生成雪花
        } else {
            if (elapsed < 0) {
                elapsed = 30;
            }
            if (elapsed > 60) {
                // A gap over 60 ms shrinks to 65%, e.g. 80 ms moves as 52 ms.
                elapsed = (long) (elapsed * 0.65); // 减缓步调
            }
            distance = speed * elapsed / 1000.0;
            double stepX = distance * cosine;
            double stepY = distance * sine;

            x += stepX;
            y += stepY;
        }

        canvas.drawBitmap(getDefaultBitmap(), x, y, null);
    }

    @Override
    public int[] getBitmapIds() {
        // 小雪
        int ids[];
        switch (resourceId) {
            case 0:
                ids = new int[]{R.drawable.snowflake_s};
                break;
            case 1: // 中雪
                ids = new int[]{R.drawable.snowflake_m};
                break;
            case 2: // 大雪
                ids = new int[]{R.drawable.snowflake_l};
                break;
            case 3:
                ids = new int[]{R.drawable.snowflake_xl};
                break;
            case 4:
                ids = new int[]{R.drawable.snowflake_xxl};
                break;
            default:
                ids = new int[]{};
                break;
        }

        return ids;
    }
}
