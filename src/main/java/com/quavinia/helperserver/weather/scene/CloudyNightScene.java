/*
 * Cloudy night scene: a moon, two clouds and four fireflies over a fixed background, with sizes
 * from the night-sky config map. Sprites are added in that order, so the fireflies paint over the
 * clouds and the clouds over the moon. Every position is a fraction of the scene size, which
 * Scene.setSize has already stored by the time this runs.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Cloud;
import com.quavinia.helperserver.weather.effect.Firefly;
import com.quavinia.helperserver.weather.effect.MoonEffect;

import java.util.HashMap;

public class CloudyNightScene extends Scene {
    public CloudyNightScene(Context context) {
        super(context);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg1_cloudy_night);
    }

    @Override
    protected void setupSprites() {
        String key = "CloudyScale";
        HashMap<String, Object> config = WeatherScaleConfig.getInstance(context).getNightSkyConfig();
        // Each cast unboxes a Float. A missing key throws NullPointerException, and nothing in
        // this method catches it, unlike CloudyDayScene.
        float moonsacle = (Float) config.get("MoonScale");
        float cloud2scale = (Float) config.get(key);
        float firefly_scale = (Float) config.get("Firefly_Scale");
        //月亮
        MoonEffect moon = new MoonEffect(context, moonsacle);
        // Places the moon at 65% across and 13% down; a 1080x1920 scene gives (702, 249.6).
        moon.setPosition(getWidth() * .65f, getHeight() * .13f);
        moon.setSpeed(5);
        addSprite(moon);
        //夜空云朵
        float allalpha = 0.0f;
        Cloud cloud = new Cloud(context, 8,cloud2scale);
        cloud.setSize(getWidth(), getHeight());
        cloud.setPosition(0, getHeight() * .18f);
        cloud.setAlpha(allalpha);
        // The two clouds differ in index, height (18% and 20%) and speed (50 and 30), so they
        // drift apart over time.
        cloud.setSpeed(50);
        addSprite(cloud);
        Cloud cloudSmall2 = new Cloud(context, 7,cloud2scale);
        cloudSmall2.setSize(getWidth(), getHeight());
        cloudSmall2.setPosition(0, getHeight() * .2f);
        cloudSmall2.setAlpha(allalpha);
        cloudSmall2.setSpeed(30);
        addSprite(cloudSmall2);

        //萤火虫
        Firefly firefly3 = new Firefly(context,firefly_scale);
        firefly3.setSize(getWidth(), getHeight());
        // All fireflies get speed 100 and start between 77% and 90% of the height. Only firefly3
        // and firefly6 start paused, each with a 2000 pause duration.
        firefly3.setPosition(0, getHeight() * .77f);
        firefly3.setSpeed(100);
        firefly3.setAngle(5);
        firefly3.setPaused(true);
        firefly3.setPauseDuration(2000);
        addSprite(firefly3);

        Firefly firefly4 = new Firefly(context,firefly_scale);
        firefly4.setSize(getWidth(), getHeight());
        firefly4.setPosition(0, getHeight() * .78f);
        firefly4.setSpeed(100);
        firefly4.setAngle(10);
        addSprite(firefly4);

        Firefly firefly5 = new Firefly(context,firefly_scale);
        firefly5.setSize(getWidth(), getHeight());
        firefly5.setPosition(0, getHeight() * .9f);
        firefly5.setSpeed(100);
        firefly5.setAngle(-10);
        addSprite(firefly5);

        Firefly firefly6 = new Firefly(context,firefly_scale);
        firefly6.setSize(getWidth(), getHeight());
        // firefly6 starts at the right edge (x = width) while the other three start at x = 0. Its
        // angle, 170, is near 180, where the others use -10 to 10.
        firefly6.setPosition(getWidth(), getHeight() * .8f);
        firefly6.setSpeed(100);
        firefly6.setAngle(170);
        firefly6.setPaused(true);
        firefly6.setPauseDuration(2000);
        addSprite(firefly6);
    }


}
