/*
 * Turns a tv_control skill response whose action is a URI into a CommandResult. Any other skill,
 * or an action with no host, yields null so another parser can take it. The action URI supplies
 * authority and path, and the first semantic entry supplies the intent. The common fields come
 * from parseCommon, and the domain is then overwritten with COMMAND.
 */
package com.alibaba.tv.ispeech.parser.v2;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandParser extends BaseNluParser<NluResult<?>> {

    @Override
    public NluResult<?> parse(JSONObject object) {
        final String domain = object.optString("skill_name", "UNKNOWN");
        if (!"tv_control".equals(domain)) {
            // 如果一开始发起的不是语音指令，那返回null，不处理
            return null;
        }
        NluResult<?> handleAction = null;
        String action = object.optString("action");
        String authority = null;
        String actionPath = null;
        if (!TextUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            // The host is taken before the scheme is checked. A URI with another scheme but a host
            // still produces a command, with actionPath left null.
            authority = uri.getHost();
            if ("Action".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(authority)) {
                actionPath = uri.getPath();
                if (TextUtils.isEmpty(actionPath)) {
                    actionPath = authority;
                }
            }
        }
        if (!TextUtils.isEmpty(authority)) {
            CommandResult commandResult = new CommandResult();
            parseCommon(object, commandResult);
            commandResult.domain = "COMMAND";
            String intent = null;
            // A missing or empty semantics array, or a first entry that is not an object, leaves
            // intent null instead of failing the whole parse.
            try {
                JSONArray nluArr = object.getJSONArray("semantics");
                intent = nluArr.getJSONObject(0).optString("intent");
            } catch (Throwable ignore) {
            }
            commandResult.data = new CommandResult.Command(object, action, authority, actionPath, intent, object);
            handleAction = commandResult;
        }

        return handleAction;
    }
}
