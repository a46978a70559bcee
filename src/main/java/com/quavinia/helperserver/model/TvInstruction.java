package com.quavinia.helperserver.model;

/**
 * A live TV command: a bare channel number, or info with the station's number and its name in
 * station. Both null means open live TV.
 */
public class TvInstruction extends Model {
    private String channel;
    private String station;
    private InfoBean info;

    public String getChannel() {
        return channel;
    }

    public String getStation() {
        return station;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String number;

        public String getNumber() {
            return number;
        }
    }
}
