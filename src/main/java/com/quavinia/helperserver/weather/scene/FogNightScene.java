/*
 * Foggy night scene: a fog band sized and placed exactly as in FogDayScene, followed by two paused
 * fireflies over a fixed background. The fog's paint alpha is not set here. The firefly scale
 * comes from the night-sky config map, so the fireflies match those in CloudyNightScene.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Firefly;
import com.quavinia.helperserver.weather.effect.Fog;

import java.util.HashMap;

/**
 * 雾天夜晚
 */
public class FogNightScene extends Scene {

    public FogNightScene(Context context){
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg18_fog_night);
    }

    @Override
    protected void setupSprites() {
        //雾
        Fog fog = new Fog(context,getFogScale());
        fog.setSize(getWidth(), getHeight());
        // The band is centred on 60% of the height, using the same formula as the day scene.
        int fogSlope = getFogY(fog);
        fog.setPosition(0, fogSlope);
        int speed = WeatherScaleConfig.getInstance(context).getWidthOffset();
        fog.setSpeed(speed);
        addSprite(fog);
        //萤火虫
        HashMap<String,Object> config = WeatherScaleConfig.getInstance(context).getNightSkyConfig();
        // The cast throws if the key is missing, but by then the fog has already been added.
        float firefly_scale = (Float) config.get("Firefly_Scale");
        // These two fireflies repeat firefly3 and firefly6 from CloudyNightScene: one starts at
        // the left edge and one at the right, both paused for 2000.
        Firefly firefly3 = new Firefly(context,firefly_scale);
        firefly3.setSize(getWidth(), getHeight());
        firefly3.setPosition(0, getHeight() * .77f);
        firefly3.setSpeed(100);
        firefly3.setAngle(5);
        firefly3.setPaused(true);
        firefly3.setPauseDuration(2000);
        addSprite(firefly3);

        Firefly firefly6 = new Firefly(context,firefly_scale);
        firefly6.setSize(getWidth(), getHeight());
        firefly6.setPosition(getWidth(), getHeight() * .8f);
        firefly6.setSpeed(100);
        firefly6.setAngle(170);
        firefly6.setPaused(true);
        firefly6.setPauseDuration(2000);
        addSprite(firefly6);
    }

    private int getFogY(Fog fog) {
        // y = 0.6 × height - half the bitmap height, truncated; 1280 and 300 give 768 - 150 = 618.
        return (int) ((getHeight() * 0.6) - (0.5 * fog.getDefaultBitmap().getHeight()));
    }

    private float getFogScale() {
        // A width of 720 gives 720 × 1.5 / 320 = 3.375.
        double flg = getWidth() * 1.5 / 320;
        return (float) flg;
    }
}
