/*
 * Describes a named, labeled timed setting, whose getTime turns a count and a unit code into a
 * duration in milliseconds.
 */
package com.quavinia.helperserver.model;

public class ServerApiConfig {

    private String name;
    private String label;
    private int unit;
    private long time;

    public ServerApiConfig() {
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    // unit: 1 = hours, 2 = minutes, 3 = seconds; otherwise six hours
    public long getTime() {
        // For example, unit 2 with time 15 gives 900000. Unit 0, or any code other than 1 to 3,
        // ignores time and gives 21600000. The first three branches use long arithmetic because
        // time is a long.
        return unit == 1 ? time * 3600 * 1000 : unit == 2 ? time * 60 * 1000 : unit == 3 ? 1000 * time : 6 * 3600 * 1000;
    }

    public int getUnit() {
        return unit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

}
