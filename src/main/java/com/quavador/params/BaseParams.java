/*
 * Root of the parameter classes: a JSON object that setCoreType writes coreType into, exposed by
 * getJson and toString.
 */
package com.quavador.params;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

public abstract class BaseParams {
    private JSONObject json = new JSONObject();

    public JSONObject getJson() {
        return this.json;
    }

    protected final void setCoreType(String param) {
        ErrorMessages.putValue(this.json, "coreType", param);
    }

    @Override
    public String toString() {
        return this.getJson().toString();
    }

}
