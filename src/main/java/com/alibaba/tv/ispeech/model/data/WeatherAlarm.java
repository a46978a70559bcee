/*
 * Holds one weather warning as three strings; RawWeatherData keeps a list of these as its alarm
 * field.
 */
package com.alibaba.tv.ispeech.model.data;

/**
 * weather alarm item
 */

public class WeatherAlarm extends LittleNluItem{

    public String detail;
    public String level;
    public String type;

    @Override
    public String toString() {
        return "WeatherAlarm{" +
                "detail='" + detail + '\'' +
                ", level='" + level + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
