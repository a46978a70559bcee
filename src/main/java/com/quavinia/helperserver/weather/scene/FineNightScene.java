/*
 * Fine night scene: a random field of stars, five twinkling star sets, three meteors and three
 * layers of sea water over a fixed background. setupSprites reads every scale from the
 * sea-and-star config map first. It then adds sprites in draw order: plain stars, flickering
 * stars, star sets, meteors and finally sea water, which paints over the rest. Star cells come
 * from RandomGridUtil.takeRandomCell, and meteor positions and delays come from
 * RandomGridUtil.randomIndex.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.MeteorEffect;
import com.quavinia.helperserver.weather.effect.SeaWaterEffect;
import com.quavinia.helperserver.weather.effect.StarEffect;

import java.util.HashMap;

public class FineNightScene extends Scene {

    public FineNightScene(Context context) {
        super(context);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg0_fine_night);
    }

    @Override
    protected void setupSprites() {
        HashMap<String, Object> starconfig = WeatherScaleConfig.getInstance(context).getSeaAndStarConfig();
        // Each cast unboxes a Float, so a missing key throws NullPointerException here, before any
        // sprite is added.
        float star = (Float) starconfig.get("StarScale");
        float stardaSacle = (Float) starconfig.get("FickerStarLargeScale");
        float stardaNormal = (Float) starconfig.get("FickerStarNormalScale");
        float stardaSmallKeys = (Float) starconfig.get("FickerStarSmallScale");
        float meteorscale = (Float) starconfig.get("meteorscale");
        float seaWaterSacle = (Float) starconfig.get("SeawaterScale");
        float seaWaterStartPosYScalekey = (Float) starconfig.get("SeawaterPosyScaleTop");
        float seaWaterStartPosYScaleM = (Float) starconfig.get("SeawaterPosyScaleMid");

        addStar(star);
        // The arguments follow the method's order: base scale, then small, normal and large.
        addFickerStars(star, stardaSmallKeys, stardaNormal, stardaSacle);

        // The meteor angle is the slope, in degrees and truncated, of a drop of 64% of the height
        // over width + 30. For 1080x1920, atan(1228.8 / 1110) is about 47.9°, so angle is 47.
        int angle = (int) Math.toDegrees(Math.atan((getHeight() * 0.64f) / (getWidth() + 30)));
        int speed = 160;
        int t = 5;
        // In that example angle1 is 42, so two meteors fall 5 degrees shallower than the third.
        int angle1 = angle - t;

        // The two meteors at the shallower angle start paused; the one at the full angle starts
        // running.
        addMeteor(angle1, speed, meteorscale, true);
        addMeteor(angle, speed, meteorscale, false);
        addMeteor(angle1, speed, meteorscale, true);
        addSeaWater(seaWaterSacle, seaWaterStartPosYScalekey, seaWaterStartPosYScaleM);
    }

    private void addStar(float sacle) {
        int count = 150;
        // Adds 150 type-0 stars, each in its own random cell.
        for (int index = 0; index < count; index++) {
            StarEffect star = createStar(0, sacle);
            addSprite(star);
        }
    }

    private void addFickerStars(float starScale, float smallKeys, float normal, float large) {
        int count = 25;
        // Adds 25 type-1, 15 type-2 and 5 type-3 stars, all at starScale. The small, normal and
        // large scales are used only by the five star sets below.
        for (int index = 0; index < count; index++) {
            StarEffect star = createStar(1, starScale);
            addSprite(star);
        }

        count = 15;
        for (int index = 0; index < count; index++) {
            StarEffect star = createStar(2, starScale);
            addSprite(star);
        }

        count = 5;
        for (int index = 0; index < count; index++) {
            StarEffect star = createStar(3, starScale);
            addSprite(star);
        }

        // Each set's top-left is a fraction of the width and height. The large set at (30%, 28%)
        // is the only one that does not start paused.
        addFickerSet(smallKeys, .13f, .24f, true);
        addFickerSet(large, .3f, .28f, false);
        addFickerSet(normal, .4f, .49f, true);
        addFickerSet(smallKeys, .77f, .13f, true);
        addFickerSet(smallKeys, .87f, .2f, true);
    }

    private void addMeteor(int angle, int speed, float scale, boolean paused) {
        MeteorEffect mt = new MeteorEffect(context, 0, 1.0f, scale, angle);
        mt.setSize(getWidth(), getHeight());
        // Each coordinate of the start is randomIndex bounded by the scene width or height.
        mt.setPosition(RandomGridUtil.randomIndex(getWidth()), RandomGridUtil.randomIndex(getHeight()));
        // The constructor receives the raw angle, while the sprite's own angle is set to its
        // supplement; 47 becomes 133.
        mt.setAngle(180 - angle);

        int count = 30;
        // The delay is 3000 plus 100 times randomIndex(30); a draw of 12 gives 4200.
        int unit = RandomGridUtil.randomIndex(count) * 100;
        int delay = 3000;
        delay = unit + delay;

        mt.setDelay(delay);
        mt.setSpeed(speed);
        mt.setPaused(paused);
        addSprite(mt);
    }

    private StarEffect createStar(int type, float scale) {
        // Cells are taken from an area the full width wide and 60% of the height tall. The "x" and
        // "y" values are unboxed into floats, and a missing key throws.
        HashMap<String, Integer> location = RandomGridUtil.takeRandomCell(getWidth(), (int) (getHeight() * 0.6f));
        StarEffect star = new StarEffect(context, type, scale);
        star.setPosition(location.get("x"), location.get("y"));
        return star;
    }

    /**
     * The set delay is 2000 plus 100 times randomIndex(20); a draw of 7 gives 2700.
     */
    private long getDelay() {
        int count = 20;
        int unit = RandomGridUtil.randomIndex(count) * 100;
        int delay = 2000;
        delay += unit;
        return delay;
    }

    private void addFickerSet(float scale, float xscale, float yscale, boolean paused) {
        StarEffect set = new StarEffect(context, 4, scale);
        set.setSpeed(120);

        float x = getWidth() * xscale;
        float y = getHeight() * yscale;
        float width = set.getDefaultBitmap().getWidth();
        float height = set.getDefaultBitmap().getHeight();

        set.setPosition(x, y);
        // The pivot is the centre of the set bitmap, derived from the same x and y as its
        // position.
        set.setPivot(x + width / 2, y + height / 2);

        long delay = getDelay();
        set.setDelay(delay);
        set.setPaused(paused);

        addSprite(set);
        StarEffect one = new StarEffect(context, 2, scale);
        // The companion type-2 star sits 5/12 into the set bitmap on each axis; because width is a
        // float, a 120 px set places it 50 px in.
        one.setPosition(x + width * 5 / 12, y + height * 5 / 12);
        addSprite(one);
    }

    private void addSeaWater(float scale, float keys, float keymid) {
        SeaWaterEffect seaWater = new SeaWaterEffect(context, 0, scale);
        seaWater.setSize(getWidth(), getHeight());
        // The top layer sits at 66% across, with y equal to the height minus the bitmap height
        // multiplied by keys.
        seaWater.setPosition(getWidth() * 0.66f, getHeight() - seaWater.getDefaultBitmap().getHeight() * keys);
        seaWater.setSpeed(80);
        addSprite(seaWater);
        SeaWaterEffect seaWater1 = new SeaWaterEffect(context, 1, scale);
        seaWater1.setSize(getWidth(), getHeight());
        // Both lower layers measure from the index-0 layer's bitmap height rather than their own,
        // so all three offsets share one reference height.
        seaWater1.setPosition(getWidth() * 0.6f, getHeight() - keymid * seaWater.getDefaultBitmap().getHeight());
        seaWater1.setSpeed(100);
        addSprite(seaWater1);
        SeaWaterEffect seaWater2 = new SeaWaterEffect(context, 2, scale);
        seaWater2.setSize(getWidth(), getHeight());
        // The bottom layer is bottom-aligned against that shared height. Speed rises from 80 to
        // 130 from the top layer to the bottom one.
        seaWater2.setPosition(getWidth() * 0.6f, getHeight() - seaWater.getDefaultBitmap().getHeight());
        seaWater2.setSpeed(130);
        addSprite(seaWater2);
    }


}
