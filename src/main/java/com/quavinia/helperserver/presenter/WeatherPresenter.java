/*
 * Hides the speed view, shows the Weather model in the weather view for a duration of 30000, then
 * reports.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.model.Weather;

public class WeatherPresenter extends Presenter {

    @Override
    public void showView(Context context) {
        mSpeedView.hide();
        mWeatherView.setWeather((Weather) mModel);
        mWeatherView.display(30 * 1000);
        reportResult(mModel, "");
    }
}
