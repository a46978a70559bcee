/*
 * Windmill scene: one Windmill sprite over a fixed background, with its scale and rotation speed
 * taken from the windmill config map.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Windmill;

import java.util.HashMap;

public class WindmillScene extends Scene {
    public WindmillScene(Context context) {
        super(context);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg_na);
    }

    @Override
    protected void setupSprites() {
        HashMap<String,Object> configmill = WeatherScaleConfig.getInstance(context).getWindmillConfig();
        float scale = (Float) configmill.get("WindmillScales");
        // The value is cast to Integer; Windmill treats speed as degrees per second.
        int speed = (Integer) configmill.get("WindmillSpeed");
        Windmill windmill = new Windmill(context,scale);
        windmill.setSize(getWidth(), getHeight());
        double yScalet = 0.58;
        // The hub y is 58% of the height minus half the blade height, and that half is truncated
        // by integer division first. For example, 1920 × 0.58 = 1113.6, and a 401 px blade halves
        // to 200, so y = 913.6.
        float y = (float)(getHeight() * yScalet - windmill.getDefaultBitmap().getHeight() / 2);
        int xhalf =  getWidth()/2;
        // Windmill draws its blade centred on this point, so the hub lands at the horizontal
        // centre of the scene.
        windmill.setPosition( xhalf, y);
        windmill.setSpeed(speed);
        addSprite(windmill);
    }
}
