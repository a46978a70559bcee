/*
 * Holds one day of a multi-day forecast; RawWeatherData keeps a list of these and appends each
 * one's text to its own description.
 */
package com.alibaba.tv.ispeech.model.data;

/**
 * future weather
 */

public class FutureWeather extends BaseNluItem {

    public String date;
    public String max_temp;
    public String min_temp;
    public String weather_type;
    public String wind_direction;
    public String wind_force;

    @Override
    public String toString() {
        // Lists only the six forecast fields; title, uri and itemId inherited from the base item
        // are left out.
        return "FutureWeather{" +
                "date='" + date + '\'' +
                ", max_temp='" + max_temp + '\'' +
                ", min_temp='" + min_temp + '\'' +
                ", weather_type='" + weather_type + '\'' +
                ", wind_direction='" + wind_direction + '\'' +
                ", wind_force='" + wind_force + '\'' +
                '}';
    }
}
