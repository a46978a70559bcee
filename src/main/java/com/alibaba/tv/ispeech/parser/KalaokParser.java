/*
 * Parses KALA_OK responses into a KalaokResult, filling the common fields and music slots but no
 * search items.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.nlu.KalaokResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class KalaokParser extends BaseNluParser<KalaokResult> {
    @Override
    public KalaokResult parse(JSONObject rawData) {
        KalaokResult result = null;
        String domain = rawData.optString("domain");

        if ("KALA_OK".equals(domain)) {
            result = new KalaokResult();
            result.domain = domain;
            // Created here because no search items are parsed, so the list stays empty but
            // non-null.
            result.data = new ArrayList<>();
            parseCommon(rawData, result);

            MusicSearchResultParser.parseMusicNlu(result);
        }

        return result;
    }

}
