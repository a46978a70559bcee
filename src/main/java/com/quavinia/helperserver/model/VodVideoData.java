/*
 * Holds a versioned list of VideoInfo together with request metadata: a request type, a request
 * label, a separate lable field, and the time of the last request. The class only stores these
 * values. Nothing here ties lable to requestLabel or compares lastRequestTime with the current
 * time.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VodVideoData {
    private String version;
    private List<VideoInfo> list;
    private String lable;
    private String requestType;
    private String requestLabel;
    /**
     * Stored as a raw long. Its unit and clock are whatever the setter passes, because nothing
     * here converts or compares it.
     */
    private long lastRequestTime;

    public String getLable() {
        return lable;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public String getRequestLabel() {
        return requestLabel;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getVersion() {
        return version;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }

    public void setRequestLabel(String requestLabel) {
        this.requestLabel = requestLabel;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
