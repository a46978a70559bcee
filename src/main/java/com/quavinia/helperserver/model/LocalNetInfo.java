package com.quavinia.helperserver.model;

import java.io.Serializable;

/**
 * Where the device's public IP is: country, area, region (province), city, isp and the ip itself.
 * Serializable, as NetInfoManager saves it to the SD card.
 */
public class LocalNetInfo implements Serializable {
    private String country;
    private String area;
    private String region;
    private String city;
    private String isp;
    private String ip;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "LocalNetInfo{" +
                "country='" + country + '\'' +
                ", area='" + area + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", isp='" + isp + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
