/*
 * Encodes five engine switches as one env string of name=1 or name=0 pairs, each ending in a
 * semicolon; the defaults give
 * use_xbnf_rec=0;use_conf_dnn=1;use_pinyin=0;use_frame_split=0;hold_conf=1;.
 */
package com.quavador.params;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnvParams extends BaseConfig {
    private boolean useXbnfRec;
    private boolean useConfDnn;
    private boolean usePinyin;
    private boolean useFrameSplit;
    private boolean holdConf;

    public EnvParams() {
        this.useXbnfRec = false;
        this.useConfDnn = true;
        this.usePinyin = false;
        this.useFrameSplit = false;
        this.holdConf = true;
    }

    @Override
    public final JSONObject getJson() {
        // A new object rather than super.getJson(), so no audio, context, request or recordId keys
        // are included.
        JSONObject json = new JSONObject();

        try {
            json.put("env", "use_xbnf_rec=" + (this.useXbnfRec ? 1 : 0) + ";" + "use_conf_dnn=" + (this.useConfDnn ? 1 : 0) + ";" + "use_pinyin=" + (this.usePinyin ? 1 : 0) + ";" + "use_frame_split=" + (this.useFrameSplit ? 1 : 0) + ";" + "hold_conf=" + (this.holdConf ? 1 : 0) + ";");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


}
