/*
 * Unpacks the first entry of an NLU JSON array into domain, intent and slots; these stay null when
 * the array is null or its first element is not an object.
 */
package com.alibaba.tv.ispeech.model.nlu;

import org.json.JSONArray;
import org.json.JSONObject;

public class Nlu {

    public JSONArray origin_nlu;
    public String domain;
    public String intent;
    public JSONObject nlu;
    public JSONObject slots;

    public Nlu(JSONArray origin_nlu) {
        this.origin_nlu = origin_nlu;
        if (origin_nlu != null) {
            nlu = origin_nlu.optJSONObject(0);
            if (nlu != null) {
                // optString gives an empty string, not null, when domain or intent is absent.
                domain = nlu.optString("domain");
                intent = nlu.optString("intent");
                slots = nlu.optJSONObject("slots");
            }
        }
    }
}
