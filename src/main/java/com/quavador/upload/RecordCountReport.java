/*
 * Builds the JSON text of a long_records event that reports how many events were dropped for
 * length, with the project type and the current time in milliseconds.
 */
package com.quavador.upload;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

/**
 * 因内容过长没有入队的上报条数
 */
class RecordCountReport {

    static String build(int projectType, int count) {
        JSONObject json = new JSONObject();
        ErrorMessages.putValue(json, "eventName", "long_records");
        ErrorMessages.putValue(json, "projectType", projectType);
        ErrorMessages.putValue(json, "count", count);
        ErrorMessages.putValue(json, "timestamp", System.currentTimeMillis());
        return json.toString();
    }
}
