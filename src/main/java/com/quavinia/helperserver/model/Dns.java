package com.quavinia.helperserver.model;

/**
 * A resolved host: its ip and when it was resolved (TimingHelper.getTime millis). OkHttpDns keeps
 * a list of these under "key_dns".
 */
public class Dns {
    private String host;
    private String ip;
    private long time;

    public Dns(String host, String ip, long time) {
        this.host = host;
        this.ip = ip;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
