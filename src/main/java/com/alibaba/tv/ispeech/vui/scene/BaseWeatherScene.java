/*
 * Base for weather scenes: from a WeatherResult it keeps only the inner weather data, reports
 * itself invalid when that is missing, and its Creator builds it for a scene manager.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.tv.ispeech.model.data.RawWeatherData;
import com.alibaba.tv.ispeech.model.nlu.WeatherResult;

/**
 * 天气领域场景基类
 */

public class BaseWeatherScene extends BaseScene {

    /**
     * 天气结果
     */
    protected RawWeatherData weatherData;

    /**
     * 默认的构造方法
     */
    protected BaseWeatherScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        if (data instanceof WeatherResult) {
            weatherData = ((WeatherResult) data).data;
        }
    }

    /**
     * Invalid when the data is not a WeatherResult or its inner data is null; handleData then
     * returns false without switching.
     */
    @Override
    public boolean isValid() {
        return weatherData != null;
    }

    /**
     * Delegates to BaseScene, which returns null, so no view is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container);
    }

    /**
     * 天气领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseWeatherScene(sceneManager, domain, isFar, data);
        }
    }
}
