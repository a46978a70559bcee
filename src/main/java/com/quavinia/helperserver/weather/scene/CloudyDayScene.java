/*
 * Cloudy daytime scene: one large cloud, whose X scale, Y scale and speed come from
 * WeatherScaleConfig's cloudy map, drawn over a fixed background.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Cloud;

import java.util.HashMap;

/**
 * 多云白天
 */
public class CloudyDayScene extends Scene {

    public CloudyDayScene(Context context) {
        super(context);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg1_cloudy_day);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupSprites() {
        // A missing key (null unboxing), a wrong value type (ClassCastException) or a bitmap
        // failure is printed and skipped. Because addSprite is the last step, the scene is then
        // left with no cloud, and setSize still completes.
        try {
            HashMap<String, Object> cloudyconfig = WeatherScaleConfig.getInstance(context).getCloudyConfig();
            //云朵
            int speed = (Integer) cloudyconfig.get("CloudyLargeSpeed");//获取云的速度
            float scale = (Float) cloudyconfig.get("CloudyScalesX");//云的缩放比例
            float scale2 = (Float) cloudyconfig.get("CloudyScalesY");
            // Separate X and Y scales are passed, unlike the night scenes, which give one scale to
            // both axes.
            Cloud largeCloud = new Cloud(context, 0,scale,scale2);
            largeCloud.setSize(getWidth(), getHeight());
            //设置初始化位置
            largeCloud.setPosition(0, getHeight() - largeCloud.getDefaultBitmap().getHeight());
            largeCloud.setSpeed(speed);
            addSprite(largeCloud);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
