/*
 * Parses COOKERY responses into a CookeryResult holding the recipe name, picture and numbered
 * steps from the first data entry's detail. It returns null for other domains, or when data or
 * detail is missing.
 */
package com.alibaba.tv.ispeech.parser;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.nlu.CookeryResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookeryParser extends BaseNluParser<CookeryResult> {

    @Override
    public CookeryResult parse(JSONObject rawData) {
        CookeryResult result = null;
        String domain = rawData.optString("domain");

        if ("COOKERY".equals(domain)) {
            JSONObject data = parseData(rawData);
            if (data != null) {
                JSONObject detail = data.optJSONObject("detail");
                if (detail != null) {
                    String instruction;
                    String pic;
                    int i, count, picCount, j;

                    result = new CookeryResult();
                    result.domain = domain;
                    parseCommon(rawData, result);
                    result.name = detail.optString("name");
                    result.pic = detail.optString("pic");

                    JSONArray instructions = detail.optJSONArray("instructions");
                    JSONArray images = detail.optJSONArray("images");

                    if (instructions != null) {
                        // Images pair with instructions by source index, and an instruction with
                        // no matching image gets a null pic.
                        picCount = images != null ? images.length() : 0;
                        count = instructions.length();
                        for (i = 0, j = 0; i < count; i++) {
                            instruction = instructions.optString(i);
                            // An empty instruction is skipped without using up a step index, and
                            // its image is dropped with it.
                            if (TextUtils.isEmpty(instruction))
                                continue;

                            pic = i < picCount ? images.optString(i) : null;
                            // Example: instructions [a, "", b] with images [p0, p1, p2] give steps
                            // (0, a, p0) and (1, b, p2).
                            result.getData().add(new CookeryResult.Step(j++, instruction, pic));
                        }
                    }
                }
            }
        }

        return result;
    }
}
