/*
 * Fallback parser that always returns a result. An empty domain with a "toContent" object whose
 * contentType is not "SEND_KEY_ENVET" becomes a COMMAND that starts a page-content intent.
 * Anything else becomes a BaseResult with the given domain, or "UNKNOWN" when the domain is empty.
 * Common fields are parsed in every case.
 */
package com.alibaba.tv.ispeech.parser;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.BaseResult;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UnkownParser extends BaseNluParser<NluResult> {

    @Override
    public NluResult parse(JSONObject jsonObject) {
        NluResult r;
        String domain = jsonObject.optString("domain");
        if (TextUtils.isEmpty(domain)) {
            JSONObject toContent = jsonObject.optJSONObject("toContent");
            if (null != toContent
                    && !"SEND_KEY_ENVET".equals(toContent.optString("contentType"))) {
                r = new CommandResult();
                JSONObject data = new JSONObject();
                try {
                    // The whole toContent object rides along as "action_param", and the same
                    // action string is passed to the Command constructor.
                    data.put("action", "Action://PageContent/startintent");
                    data.put("action_param", toContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommandResult.Command command
                        = new CommandResult.Command(data, "Action://PageContent/startintent"
                        , "PageContent", null, null, null);
                ((CommandResult) r).data = command;
                r.domain = "COMMAND";
            } else {
                r = new BaseResult();
                // domain is empty on this branch, so this always yields "UNKNOWN".
                r.domain = TextUtils.isEmpty(domain) ? "UNKNOWN" : domain;
            }
        } else {
            r = new BaseResult();
            // domain is non-empty here, so the original value is kept.
            r.domain = TextUtils.isEmpty(domain) ? "UNKNOWN" : domain;
        }
        parseCommon(jsonObject, r);

        return r;
    }

}
