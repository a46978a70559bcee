/*
 * Holds the current-conditions part of a weather result as plain public fields. Every value,
 * including temperatures, indices and pm2.5, is kept as a String, so no parsing or unit handling
 * happens here, and fromAli starts true from the base type.
 */
package com.alibaba.tv.ispeech.model.data;

/**
 * today's weather
 */
public class ForecastWeather extends LittleNluItem{
    /**
     * air quality description
     */
    public String air_quality_desc;
    public String air_quality_index;
    public String air_quality_level;
    public String carwash_desc;
    public String carwash_index;
    /**
     * humidity now
     */
    public String cur_humidity;
    public String cur_weather_type;
    public String cur_wind_direction;
    public String cur_wind_force;
    public String dress_desc;
    public String dress_index;
    public String max_temp;
    public String min_temp;
    /**
     * pm2.5
     */
    public String pm25;
    /**
     * temperature now
     */
    public String temp;
    public String weather;
    public String weather_type;
    public String wind_direction;
    public String wind_force;
}
