/*
 * Converts a "WEATHER" response into a WeatherResult holding RawWeatherData. The detail's "city"
 * becomes the area, and the first entry of its "data" array becomes the current ForecastWeather.
 * Every object entry, including that first one, also becomes a FutureWeather in array order. Null
 * is returned when the domain differs or the data or detail object is missing.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.data.ForecastWeather;
import com.alibaba.tv.ispeech.model.data.FutureWeather;
import com.alibaba.tv.ispeech.model.data.RawWeatherData;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.model.nlu.WeatherResult;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParser extends BaseNluParser<WeatherResult> {

    @Override
    public NluResult parse(JSONObject jsonObject) {
        WeatherResult r = null;
        String domain = jsonObject.optString("domain");
        if (!"WEATHER".equals(domain)) {
            return r;
        }
        JSONObject data = parseData(jsonObject);
        if (null == data) {
            return r;
        }
        JSONObject d = data.optJSONObject("detail");
        if (null == d) {
            return r;
        }
        // The result is created only after domain, data and detail have all been checked, so no
        // partly filled result is returned.
        r = new WeatherResult();
        r.domain = domain;
        parseCommon(jsonObject, r);
        RawWeatherData weatherData = new RawWeatherData();
        r.data = weatherData;
        JSONArray array = JSONUtils.getJSONArray(d, "data");
        // Entry 0 serves as the current conditions, so the same day shows up both in forecast and
        // as the first future entry.
        JSONObject forcast = JSONUtils.getJSONObject(array, 0);
        weatherData.setArea(d.optString("city"));
        if (null != forcast) {
            ForecastWeather forecastWeather = new ForecastWeather();
            forecastWeather.cur_humidity = forcast.optString("humidity");
            forecastWeather.cur_weather_type = forcast.optString("weatherCode");
            forecastWeather.cur_wind_direction = forcast.optString("windDirectionDesc");
            // The current wind force comes from "curWindFore", while future entries read
            // "windPowerDes".
            forecastWeather.cur_wind_force = forcast.optString("curWindFore");
            forecastWeather.max_temp = forcast.optString("maxTemp");
            forecastWeather.min_temp = forcast.optString("minTemp");
            forecastWeather.pm25 = forcast.optString("pm25");
            forecastWeather.temp = forcast.optString("curTemp");
            weatherData.setForecast(forecastWeather);
        }
        // With a missing or empty array, setFuture is never called.
        if (null != array && array.length() > 0) {
            List<FutureWeather> futureWeatherList = new ArrayList<>();
            weatherData.setFuture(futureWeatherList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmp = JSONUtils.getJSONObject(array, i);
                // Entries that are not objects are skipped, so the future list can be shorter than
                // the array.
                if (null != tmp) {
                    FutureWeather futureWeather = new FutureWeather();
                    futureWeather.wind_force = tmp.optString("windPowerDes");
                    futureWeather.weather_type = tmp.optString("weatherCode");
                    futureWeather.wind_direction = tmp.optString("windDirectionDesc");
                    futureWeather.max_temp = tmp.optString("maxTemp");
                    futureWeather.min_temp = tmp.optString("minTemp");
                    futureWeather.date = tmp.optString("date");
                    futureWeatherList.add(futureWeather);
                }
            }
        }
        return r;
    }
}
