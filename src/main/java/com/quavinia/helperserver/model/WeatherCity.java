/*
 * Holds one city record: an id, a latitude and longitude kept as strings, and city, province and
 * leader names, each kept in a Zh field and an En field. Only getters and setters exist, so
 * nothing parses the coordinates or checks that the paired names agree.
 */
package com.quavinia.helperserver.model;

public class WeatherCity{

    private String id;
    /**
     * Stored as text, together with lon, so a caller must parse it before any arithmetic. No
     * format or range is enforced.
     */
    private String lat;
    private String lon;
    private String leaderZh;
    private String leaderEn;
    private String cityZh;
    private String cityEn;
    private String provinceZh;
    private String provinceEn;

    public String getCityEn() {
        return cityEn;
    }

    public String getCityZh() {
        return cityZh;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLeaderEn() {
        return leaderEn;
    }

    public String getLeaderZh() {
        return leaderZh;
    }

    public String getLon() {
        return lon;
    }

    public String getProvinceEn() {
        return provinceEn;
    }

    public String getProvinceZh() {
        return provinceZh;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public void setCityZh(String cityZh) {
        this.cityZh = cityZh;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLeaderEn(String leaderEn) {
        this.leaderEn = leaderEn;
    }

    public void setLeaderZh(String leaderZh) {
        this.leaderZh = leaderZh;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setProvinceEn(String provinceEn) {
        this.provinceEn = provinceEn;
    }

    public void setProvinceZh(String provinceZh) {
        this.provinceZh = provinceZh;
    }
}
