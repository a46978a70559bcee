package com.quavinia.helperserver.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.adapter.WeatherAdapter;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.util.WeatherHelper;
import com.quavinia.helperserver.weather.SceneSurfaceView;

/**
 * 天气浮窗：城市、所选那天的天气与温度、提示语、多日预报，背景是按天气代码选出的动画场景。
 * setWeather must come before display: the scene is read when the surface is created, which
 * happens each time the hidden window is shown again.
 */
public class WeatherView extends BaseView {
    SceneSurfaceView sceneView;
    TextView tvCity;
    TextView tvWeather;
    TextView tvTemperature;
    TextView tvDesc;
    GridView gvWeather;

    public WeatherView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        sceneView = (SceneSurfaceView) mView.findViewById(R.id.sceneView);
        tvCity = (TextView) mView.findViewById(R.id.tvCity);
        tvWeather = (TextView) mView.findViewById(R.id.tvWeather);
        tvTemperature = (TextView) mView.findViewById(R.id.tvTemperature);
        tvDesc = (TextView) mView.findViewById(R.id.tvDesc);
        gvWeather = (GridView) mView.findViewById(R.id.gvWeather);
    }

    public void setWeather(Weather weather) {
        if (weather == null) {
            return;
        }
        tvCity.setText(weather.getCityname());
        tvDesc.setText(weather.getDesc());
        // The asked-for day (today, tomorrow ...) is shown large; without one the first day is.
        Weather.ListBean day = weather.getListBean();
        if (day == null && weather.getList() != null && !weather.getList().isEmpty()) {
            day = weather.getList().get(0);
        }
        if (day != null) {
            tvWeather.setText(day.getWea());
            tvTemperature.setText(day.getLowTem() + "℃/" + day.getHighTem() + "℃");
            sceneView.setWeatherScene(WeatherHelper.getWeatherCode(day.getWea()));
        } else {
            tvWeather.setText("");
            tvTemperature.setText("");
            sceneView.setWeatherScene(null);
        }
        // The scene is read when the surface is created: a shown overlay makes a new one.
        sceneView.setVisibility(View.GONE);
        sceneView.setVisibility(View.VISIBLE);
        gvWeather.setAdapter(new WeatherAdapter(mCtx, weather.getWeatherDay(), weather.getList()));
    }
}
