/*
 * Carries a raw response: a return code, the result body kept as an unparsed Gson JsonObject, the
 * search key, a type value and a start time. It does not extend Model, so it has none of the
 * shared Model fields.
 */
package com.quavinia.helperserver.model;

import com.google.gson.JsonObject;

public class Result {
    long startTime;
    int retcode;
    /**
     * Kept as a JsonObject so the caller decides which model class to read from it.
     */
    JsonObject result;
    String searchKey;
    int type;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public JsonObject getResult() {
        return result;
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
