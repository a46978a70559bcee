/*
 * Foggy daytime scene: one fog band and one wild goose over a fixed background. The fog's scale
 * grows with the scene width, and its speed is WeatherScaleConfig's width offset. The goose starts
 * fully off the left edge at 55% of the height, with its scale taken from the wild-goose config
 * map.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Fog;
import com.quavinia.helperserver.weather.effect.WildGooseEffect;

import java.util.HashMap;

/**
 * 雾天白天
 */
public class FogDayScene extends Scene {

    public FogDayScene(Context context){
        super(context);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg_fog_day);
    }

    @Override
    protected void setupSprites() {
        //雾
        Fog fog = new Fog(context,getFogScale());
        fog.setSize(getWidth(), getHeight());
        // Centres the fog band on 60% of the height.
        int fogSlope = getFogY(fog);
        fog.setPosition(0, fogSlope);
        int speed = WeatherScaleConfig.getInstance(context).getWidthOffset();
        fog.setSpeed(speed);
        // The fog's paint alpha is set to 255 here; FogNightScene leaves it unset.
        fog.setPaintAlpha(255);
        addSprite(fog);
        //大雁
        HashMap<String, Object> wildgooseconfig = WeatherScaleConfig.getInstance(context).getWildGooseConfig();
        float wildgooseScale = (Float) wildgooseconfig.get("wildgooseScale");
        WildGooseEffect wildGoose = new WildGooseEffect(context, 0,wildgooseScale);
        wildGoose.setSize(getWidth(), getHeight());
        // x is the negative of the goose's getBitmapWidth(); y is 55% of scene height.
        wildGoose.setPosition(-wildGoose.getBitmapWidth(), 0.55f * getHeight());
        wildGoose.setSpeed(20);
        addSprite(wildGoose);
    }

    private int getFogY(Fog fog) {
        // y = 0.6 × height - half the bitmap height, truncated to int; 1920 and 400 give 1152 -
        // 200 = 952.
        return (int) ((getHeight() * 0.6) - (0.5 * fog.getDefaultBitmap().getHeight()));
    }

    private float getFogScale() {
        // The calculation runs in double, because of the 1.5, and is then narrowed; a width of
        // 1080 gives 1080 × 1.5 / 320 = 5.0625.
        double flg = getWidth() * 1.5 / 320;
        return (float) flg;
    }
}
