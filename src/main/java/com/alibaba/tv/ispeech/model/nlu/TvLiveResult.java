/*
 * Live-channel result with name, alias names, and a channel number that defaults to -1.
 */
package com.alibaba.tv.ispeech.model.nlu;

public class TvLiveResult extends NluResult<String> {
    public String name;
    public String aliasNames;
    public int channelNumber = -1;
}
