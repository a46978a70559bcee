/*
 * Holds a versioned list of AppInfo together with a request type and the time of the last request
 * as a long. The class only stores these values, and nothing here compares lastRequestTime with
 * any other time.
 */
package com.quavinia.helperserver.model;

import java.util.List;

public class VodAppData {
    private String version;
    private List<AppInfo> list;
    private String requestType;
    private long lastRequestTime;

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public List<AppInfo> getList() {
        return list;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getVersion() {
        return version;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
