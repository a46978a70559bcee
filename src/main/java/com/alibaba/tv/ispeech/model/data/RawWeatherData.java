/*
 * Gathers one weather answer: metadata strings and scores, a ForecastWeather for current
 * conditions, and lists of WeatherAlarm and FutureWeather items. Every field is public and also
 * has a getter and setter that read or write it directly with no checks, so both access paths see
 * the same state. toString composes one text from all of it for logging.
 */
package com.alibaba.tv.ispeech.model.data;

import java.util.List;

/**
 * weather info
 */
public class RawWeatherData extends LittleNluItem{
    /**
     * Null until set; toString then prints "null" for it through string concatenation.
     */
    public List<WeatherAlarm> alarm;

    public String area;

    public String card_type;
    public String data_source;
    /**
     * Current conditions; when null, toString prints an empty string in its place rather than
     * "null".
     */
    public ForecastWeather forecast;
    public String intent_type;
    /**
     * company
     */
    public String power_by;
    /**
     * location address
     */
    public String query_addr;
    /**
     * rank_score and score are ints, so an unset result reads 0 rather than null.
     */
    public int rank_score;
    public int score;
    public String tpl_ver;
    public String update_time;
    public String vendor_id;

    /**
     * from json string; parsing is not implemented, always returns null
     */
    public static RawWeatherData fromJson(String json){
        RawWeatherData rawWeatherData = null;

        return rawWeatherData;
    }

    public List<WeatherAlarm> getAlarm() {
        return alarm;
    }

    public String getArea() {
        return area;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getData_source() {
        return data_source;
    }

    public ForecastWeather getForecast() {
        return forecast;
    }

    /**
     * Returns the future field declared further down, after the setters.
     */
    public List<FutureWeather> getFuture() {
        return future;
    }

    public String getIntent_type() {
        return intent_type;
    }

    public String getPower_by() {
        return power_by;
    }

    public String getQuery_addr() {
        return query_addr;
    }

    public int getRank_score() {
        return rank_score;
    }

    public int getScore() {
        return score;
    }

    public String getTpl_ver() {
        return tpl_ver;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public void setAlarm(List<WeatherAlarm> alarm) {
        this.alarm = alarm;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public void setForecast(ForecastWeather forecast) {
        this.forecast = forecast;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setFuture(List<FutureWeather> future) {
        this.future = future;
    }

    public void setIntent_type(String intent_type) {
        this.intent_type = intent_type;
    }

    public void setPower_by(String power_by) {
        this.power_by = power_by;
    }

    public void setQuery_addr(String query_addr) {
        this.query_addr = query_addr;
    }

    public void setRank_score(int rank_score) {
        this.rank_score = rank_score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTpl_ver(String tpl_ver) {
        this.tpl_ver = tpl_ver;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    /**
     * future
     */
    public List<FutureWeather> future;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds the scalar part first; alarm is concatenated directly, so its text comes from the
        // list's own toString, while forecast is printed only when present.
        String weatherOneData = "RawWeatherData{" +
                "alarm=" + alarm +
                ", area='" + area + '\'' +
                ", card_type='" + card_type + '\'' +
                ", data_source='" + data_source + '\'' +
                ", forecast=" + (forecast != null ? forecast.toString() : "") +
                ", intent_type='" + intent_type + '\'' +
                ", power_by='" + power_by + '\'' +
                ", query_addr='" + query_addr + '\'' +
                ", rank_score=" + rank_score +
                ", score=" + score +
                ", tpl_ver='" + tpl_ver + '\'' +
                ", update_time='" + update_time + '\'' +
                ", vendor_id='" + vendor_id + '\'' +
                '}';
        sb.append(weatherOneData);
        // Future days come after the closing brace with no separator, e.g. two days yield
        // RawWeatherData{...}FutureWeather{...}FutureWeather{...}; a null list adds nothing.
        if(future != null)
            for(FutureWeather fw : future){
                sb.append(fw.toString());
            }
        return sb.toString();
    }
}
