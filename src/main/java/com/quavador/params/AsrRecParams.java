/*
 * Recognition config that extends the base session JSON with an asr block holding vadEnable,
 * realBack and a fixed CN language.
 */
package com.quavador.params;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsrRecParams extends BaseConfig {
    private boolean vadEnable;
    private boolean realBack;

    public AsrRecParams() {
        super();
        this.vadEnable = false;
        this.realBack = false;
        this.setCoreType("cn.asr.rec");
    }

    public final void setRealBack(boolean realBack) {
        this.realBack = realBack;
    }

    @Override
    public final JSONObject getJson() {
        JSONObject json = super.getJson();
        JSONObject asr = new JSONObject();

        try {
            asr.put("vadEnable", this.vadEnable);
            asr.put("realBack", this.realBack);
            asr.put("language", "CN");
            // The base stores request as a JSON string, so it is parsed, extended and written back
            // as a string; on a JSON error the trace is printed and the base JSON is returned
            // without the asr block.
            JSONObject request = new JSONObject(json.getString("request"));
            request.put("asr", asr);
            json.put("request", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
