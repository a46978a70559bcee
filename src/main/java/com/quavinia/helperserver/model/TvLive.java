/*
 * Pairs a TV channel name with its channel number, mapped from the channel_name and number keys.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

public class TvLive extends Model {
    @SerializedName(value = "channel_name")
    private String channName;
    @SerializedName(value = "number")
    private int number;

    /**
     * The only declared constructor, and it requires both values.
     */
    public TvLive(String channName, int number) {
        this.channName = channName;
        this.number = number;
    }

    public String getChannelName() {
        return channName;
    }

    public int getNumber() {
        return number;
    }

    public void setChannName(String channName) {
        this.channName = channName;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
