/*
 * Parses APP domain responses into AppSearchResult. Each search item becomes a SearchAppItem whose
 * appType is 1 when its package name is a key of the bound environment's installed-app map, and 0
 * otherwise. parse then reads the first data entry's detail to set result.action from the action
 * URI and result.name from params.appname. The installed check depends on bindContext running
 * before parsing; after unbind, or with no environment bound, each item gets appType 0.
 */
package com.alibaba.tv.ispeech.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.fullsearch.SearchAppItem;
import com.alibaba.tv.ispeech.model.nlu.AppSearchResult;
import com.alibaba.tv.ispeech.system.IRunEnvironment;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchResultParser extends SearchResultParser<AppSearchResult> implements NluParserWithContext {

    IRunEnvironment runEnvironment;

    /**
     * True only for a non-empty package name that is a key of the installed map; a missing
     * environment or map gives false.
     */
    private boolean isInstalledFromCache(String packageName, IRunEnvironment runEnvironment) {
        if (!TextUtils.isEmpty(packageName) && runEnvironment != null) {
            Map<String, String> map = runEnvironment.getInstalledAppsForISpeech();
            return map != null && map.containsKey(packageName);
        }

        return false;
    }

    @Override
    public void bindContext(IRunEnvironment environment) {
        runEnvironment = environment;
    }

    @Override
    public void unbind() {
        runEnvironment = null;
    }

    @Override
    protected AppSearchResult generateObject() {
        return new AppSearchResult();
    }

    @Override
    protected boolean accept(String domain) {
        return "APP".equals(domain);
    }

    @Override
    protected void parseSearchResult(JSONArray items, AppSearchResult result) {
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject data = items.optJSONObject(i);
            if (data != null) {
                SearchAppItem item = new SearchAppItem();
                parserCommonItem(data, item);
                // If the score string cannot be parsed as a float, item.score keeps its default
                // and the stack trace is printed.
                String scoreStr = data.optString("score");
                if (!TextUtils.isEmpty(scoreStr))
                    try {
                        item.score = Float.parseFloat(scoreStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                item.packageName = data.optString("packageName");
                // Converted with ASRStringUtils.toInt, which is given 0 as its default.
                item.versionCode = ASRStringUtils.toInt(data.optString("versionCode"), 0);
                item.appType = isInstalledFromCache(item.packageName, runEnvironment) ? 1 : 0;

                result.getData().add(item);
            }
        }
    }

    private void parseDetail(JSONObject data, AppSearchResult result) {
        if (data != null) {
            JSONObject jsonObject = data.optJSONObject("detail");
            if (jsonObject != null){
                String action = jsonObject.optString("action");
                if(!TextUtils.isEmpty(action)){
                    Uri uri = Uri.parse(action);
                    if (uri != null){
                        result.action = uri.getLastPathSegment();
                    }
                }

                try {
                    // getJSONObject and getString throw when params or appname is absent; the
                    // catch keeps any action already set and leaves name unset.
                    JSONObject param = jsonObject.getJSONObject("params");
                    if (param != null){
                        result.name = param.getString("appname");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public AppSearchResult parse(JSONObject rawData) {
        AppSearchResult result = super.parse(rawData);
        // Reads the first data entry again, because the detail object lies outside the search
        // items.
        parseDetail(parseData(rawData), result);
        return result;
    }

}
