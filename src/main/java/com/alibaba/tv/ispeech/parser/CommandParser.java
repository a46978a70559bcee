/*
 * Turns COMMAND domain responses into CommandResult. parse reads the first data entry's detail,
 * builds the dm JSON with parserDmResultJson, and splits the detail action URI into host and path.
 * A result is produced whenever that URI has a non-empty host; path and params are filled only for
 * the Action scheme (any case). Other domains, or responses without such a host, give null.
 */
package com.alibaba.tv.ispeech.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

public class CommandParser extends BaseNluParser<NluResult<?>> {
    public static JSONObject parserDmResultJson(JSONObject detail) {
        JSONObject dmJson = null;
        try {
            if (detail != null) {
                String action = JSONUtils.getJSONString(detail, "action");
                JSONObject actionParam = JSONUtils.getJSONObject(detail, "params");

                if (TextUtils.isEmpty(action) && ASRStringUtils.equalsIgnoreCase(JSONUtils.getJSONString(detail, "domain"), "TV_LIVE"))
                    action = actionParam != null ? "Action://Live/Channel" : null;

                if (!TextUtils.isEmpty(action)) {
                    dmJson = new JSONObject();
                    if ("Action://TvControl/get_help".equalsIgnoreCase(action)) {
                        dmJson.put("action", "Action://Help/Open");
                    } else {
                        dmJson.put("action", action);
                    }
                    if (actionParam != null)
                        dmJson.put("action_param", actionParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dmJson;
    }

    @Override
    public NluResult<?> parse(JSONObject rawData) {
        // rawData must be non-null; a missing domain becomes an empty string and fails the COMMAND
        // check.
        String domain = rawData.optString("domain");
        String action = null;
        String scheme;

        Uri uri;
        String host = null, path = null;
        JSONObject params = null;
        String intent = null;
        JSONObject dmResult = null;
        NluResult<?> nluResult;

        if ("COMMAND".equals(domain)) {
            JSONObject data = parseData(rawData);

            if (data != null) {
                JSONObject detail = data.optJSONObject("detail");
                if (detail != null) {
                    dmResult = parserDmResultJson(detail);
                    action = detail.optString("action");
                    intent = detail.optString("intent");
                    if (!TextUtils.isEmpty(action)) {
                        uri = Uri.parse(action);
                        host = uri.getHost();
                        scheme = uri.getScheme();
                        if ("Action".equalsIgnoreCase(scheme) && !TextUtils.isEmpty(host)) {
                            path = uri.getPath();
                            path = TextUtils.isEmpty(path) ? host : path;
                            params = detail.optJSONObject("params");
                        }
                    }
                }
            }
        }

        // The decision rests on host alone, so a non-Action URI that has a host still produces a
        // result, with null path and params.
        if (TextUtils.isEmpty(host)) {
            nluResult = null;
        } else {
            CommandResult commandResult = new CommandResult();
            commandResult.domain = domain;
            // domain is set before parseCommon, which does not overwrite it.
            parseCommon(rawData, commandResult);
            // The Command stores the dm JSON, not the raw detail, as commandDetail.
            commandResult.data = new CommandResult.Command(dmResult, action, host, path, intent, params);
            nluResult = commandResult;
        }

        return nluResult;
    }

}
