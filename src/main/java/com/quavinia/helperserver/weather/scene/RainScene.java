/*
 * Builds a rainy night scene. The constructor's index picks one of four rain configurations.
 * setupSprites draws one tilt offset for the whole scene and applies it to three sizes of
 * RainEffect sprites, then adds two LightningEffect sprites when the index is above 1. Each
 * sprite's start point comes from pickPosition, which draws x and y from the xPositions and
 * yPositions pools without repeating. Those pools are fields, so they are shared by every rain
 * group and keep their remaining values between setupSprites calls.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.effect.LightningEffect;
import com.quavinia.helperserver.weather.effect.RainEffect;

import java.util.ArrayList;
import java.util.HashMap;

public class RainScene extends Scene {

    public RainScene(Context ctx, int index) {
        super(ctx, index);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg_rain_night);
    }

    /**
     * Tilt offsets from -10 to 10, which is 21 entries. The list is built once, lazily, in
     * setupSprites.
     */
    private ArrayList<Integer> angles;

    // Picks a random, not yet used start position; the range depends on the fall angle
    private HashMap<String, Integer> pickPosition(
            int minX,
            int maxX,
            int minY,
            int maxY,
            int angle) {
        // Callers pass bounds that reach one bitmap beyond each screen edge. Adding the negative
        // min to a max pulls that far edge back to the screen edge, and setting a min to 0 drops
        // the margin on the near side. Example: a 20x40 bitmap on a 1080x1920 screen gives (-20,
        // 1100, -40, 1960). Angle 85 takes this branch, so x ranges over -20..1080 and y over
        // -40..1920.
        if (angle > 0 && angle < 90) {
            maxX += minX;
            maxY += minY;
        } else if (angle > 90 && angle < 180) {
            minX = 0;
            maxY += minY;
        } else if (angle > 180 && angle < 270) {
            minX = 0;
            minY = 0;
        } else if (angle > 270 && angle < 360) {
            maxX += minX;
            minY = 0;
        } else if (angle == 0 || angle == 360) {
            maxY += minY;
            minY = 0;
            minX = 0;
        } else if (angle == 90) {
            maxX += minX;
            maxY += minY;
            minX = 0;
        } else if (angle == 180) {
            maxX += minX;
            maxY += minY;
            minY = 0;
        } else if (angle == 270) {
            maxX += minX;
            minX = 0;
            minY = 0;
        }
        HashMap<String, Integer> map = new HashMap<String, Integer>();

        // A pool is refilled only when it is empty, so bounds passed on later calls take effect
        // only after the earlier values are used up. The refill covers both ends inclusively.
        if (yPositions == null) {
            yPositions = new ArrayList<Integer>();
        }
        if (yPositions.size() == 0) {
            for (int i = minY; i < maxY + 1; i++) {
                yPositions.add(i);
            }
        }
        if (xPositions == null) {
            xPositions = new ArrayList<Integer>();
        }
        if (xPositions.size() == 0) {
            for (int i = minX; i < maxX + 1; i++) {
                xPositions.add(i);
            }
        }
        // Math.random() is below 1, so each index falls in 0..size-1. remove(int) then drops that
        // slot, so no x or y value repeats until its pool drains.
        int size = yPositions.size();
        int xPositionIndex = (int) (Math.random() * xPositions.size());
        int yPositionIndex = (int) (Math.random() * size);
        int x = xPositions.get(xPositionIndex);
        int y = yPositions.get(yPositionIndex);
        xPositions.remove(xPositionIndex);
        yPositions.remove(yPositionIndex);
        map.put("x", x);
        map.put("y", y);

        return map;
    }

    /**
     * Start-position pools shared by all rain groups, emptied by pickPosition as it draws from
     * them.
     */
    private ArrayList<Integer> yPositions;
    private ArrayList<Integer> xPositions;

    @Override
    protected void setupSprites() {
        if (angles == null) {
            angles = new ArrayList<Integer>();
            for (int i = -10; i <= 10; i++) {
                angles.add(i);
            }
        }
        HashMap<String, Object> map = null;
        // Indexes 0 to 3 pick their own config. Any other value falls back to the drizzle config.
        switch (index) {
            case 0:
                map = WeatherScaleConfig.getInstance(context).getDrizzleConfig();
                break;
            case 1:
                map = WeatherScaleConfig.getInstance(context).getRainTrafficLightConfig();
                break;
            case 2:
                map = WeatherScaleConfig.getInstance(context).getRainConfig();
                break;
            case 3:
                map = WeatherScaleConfig.getInstance(context).getRainConfigAlt();
                break;
            default:
                map = WeatherScaleConfig.getInstance(context).getDrizzleConfig();
                break;
        }

        // A missing key makes this unboxing throw NullPointerException. The same holds for the
        // reads further down.
        int largeBitmapAngle = (Integer) map.get("largeBitmapAngle");
        int mediumBitmapAngle = (Integer) map.get("mediumBitmapAngle");
        int tinyBitmapAngle = (Integer) map.get("tinyBitmapAngle");

        // Every group starts from a vertical 90, whatever value the config held.
        largeBitmapAngle = 90;
        mediumBitmapAngle = 90;
        tinyBitmapAngle = 90;

        // A single offset is shared by all groups. For example, an offset of 5 sets all three
        // angles to 85, and the raw offset is also passed to each RainEffect constructor.
        int angle = angles.get(RandomGridUtil.randomIndex(21));
        largeBitmapAngle -= angle;
        mediumBitmapAngle -= angle;
        tinyBitmapAngle -= angle;

        int largeRainNum = (Integer) map.get("largeRainNum");
        int mediumRainNum = (Integer) map.get("mediumRainNum");
        int tinyRainNum = (Integer) map.get("tinyRainNum");
        int largeRainSpeed = (Integer) map.get("largeRainSpeed");
        int mediumRainSpeed = (Integer) map.get("mediumRainSpeed");
        int tinyRainSpeed = (Integer) map.get("tinyRainSpeed");

        float rainScaleX = (float) map.get("rainScaleX");
        float rainScaleY = (float) map.get("rainScaleY");

        //大杆雨
        for (int i = 0; i < largeRainNum / 2; i++) {
            // Start bounds run from one bitmap width or height before the screen to one past it.
            // pickPosition then trims them according to the angle.
            RainEffect effect = new RainEffect(context, 0, rainScaleX, rainScaleY, angle);
            effect.setSize(getWidth(), getHeight());
            int startX = -effect.getDefaultBitmap().getWidth();
            int startY = -effect.getDefaultBitmap().getHeight();
            int endX = getWidth() - startX;
            int endY = getHeight() - startY;
            HashMap<String, Integer> pos = pickPosition(startX, endX, startY, endY, largeBitmapAngle);
            effect.setPosition(pos.get("x"), pos.get("y"));
            effect.setAngle(largeBitmapAngle);
            effect.setSpeed(largeRainSpeed);
            addSprite(effect);
        }

        for (int i = 0; i < largeRainNum / 2; i++) {
            RainEffect effect = new RainEffect(context, 7, rainScaleX, rainScaleY, angle);
            effect.setSize(getWidth(), getHeight());
            int startX = -effect.getDefaultBitmap().getWidth();
            int startY = -effect.getDefaultBitmap().getHeight();
            int endX = getWidth() - startX;
            int endY = getHeight() - startY;
            HashMap<String, Integer> pos = pickPosition(startX, endX, startY, endY, largeBitmapAngle);
            effect.setPosition(pos.get("x"), pos.get("y"));
            effect.setAngle(largeBitmapAngle);

            // The second half uses bitmap type 7 and moves at 1.5 times the speed, truncated to an
            // int. A speed of 5 becomes 7.
            effect.setSpeed((int) (largeRainSpeed * 1.5f));
            addSprite(effect);
        }
        //中杆雨
        for (int i = 0; i < mediumRainNum; i++) {
            RainEffect effect = new RainEffect(context, 1, rainScaleX, rainScaleY, angle);
            effect.setSize(getWidth(), getHeight());
            int startX = -effect.getDefaultBitmap().getWidth();
            int startY = -effect.getDefaultBitmap().getHeight();
            int endX = getWidth() - startX;
            int endY = getHeight() - startY;
            HashMap<String, Integer> pos = pickPosition(startX, endX, startY, endY, mediumBitmapAngle);
            effect.setPosition(pos.get("x"), pos.get("y"));
            effect.setAngle(mediumBitmapAngle);
            effect.setSpeed(mediumRainSpeed);
            addSprite(effect);
        }
        //小杆雨
        for (int i = 0; i < tinyRainNum; i++) {
            RainEffect effect = new RainEffect(context, 2, rainScaleX, rainScaleY, angle);
            effect.setSize(getWidth(), getHeight());
            int startX = -effect.getDefaultBitmap().getWidth();
            int startY = -effect.getDefaultBitmap().getHeight();
            int endX = getWidth() - startX;
            int endY = getHeight() - startY;
            HashMap<String, Integer> pos = pickPosition(startX, endX, startY, endY, tinyBitmapAngle);
            effect.setPosition(pos.get("x"), pos.get("y"));
            effect.setAngle(tinyBitmapAngle);
            effect.setSpeed(tinyRainSpeed);
            addSprite(effect);
        }

        //闪电可选
        if (index > 1) {
            LightningEffect effectLight1 = new LightningEffect(context, 0, 0.4f);
            effectLight1.setSize(getWidth(), getHeight());
            effectLight1.setDelay(2 * 1000);
            effectLight1.setRandomRange(3 * 1500);
            effectLight1.setDuration(4 * 300);
            addSprite(effectLight1);

            LightningEffect effectLight2 = new LightningEffect(context, 1, 0.4f);
            effectLight2.setSize(getWidth(), getHeight());
            effectLight2.setDelay(4 * 1000);
            effectLight2.setDuration(4 * 325);
            effectLight2.setRandomRange(5 * 500);
            addSprite(effectLight2);
        }
    }
}
