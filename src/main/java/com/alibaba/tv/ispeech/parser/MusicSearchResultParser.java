/*
 * Parses MUSIC responses into MusicSearchResult. Each search item becomes a SearchMusicItem whose
 * actor is its singers string. parse then adds singer names, song and style from the slots of the
 * first NLU entry. parseMusicNlu is static, and KalaokParser also calls it.
 */
package com.alibaba.tv.ispeech.parser;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.fullsearch.SearchMusicItem;
import com.alibaba.tv.ispeech.model.nlu.MusicSearchResult;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSearchResultParser extends SearchResultParser<MusicSearchResult> {
    /**
     * Each artist slot contributes its non-empty norm value. An error inside the artist list is
     * swallowed after earlier singers were added, and song and tag are still read. A missing slots
     * object throws to the outer catch, leaving singer, song and tag untouched.
     */
    static void parseMusicNlu(MusicSearchResult result) {
        try {
            if(result.nluResult != null && result.nluResult.length() != 0) {
                JSONObject musicObject = result.nluResult.getJSONObject(0);
                JSONObject jsonObject = musicObject.getJSONObject("slots");
                try {
                    JSONArray singers = jsonObject.optJSONArray("artist");
                    if (singers != null) {
                        int len = singers.length();
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                String singerName = JSONUtils.getJSONString(singers.getJSONObject(i), "norm");
                                if (!TextUtils.isEmpty(singerName)) {
                                    result.singer.add(singerName);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {}

                result.song = JSONUtils.getIdstJSONString(jsonObject, "song");
                result.tag = JSONUtils.getIdstJSONString(jsonObject, "style");
            }
        } catch (Throwable t) {}
    }

    @Override
    protected MusicSearchResult generateObject() {
        return new MusicSearchResult();
    }

    @Override
    protected boolean accept(String domain) {
        return "MUSIC".equals(domain);
    }

    @Override
    protected void parseSearchResult(JSONArray items, MusicSearchResult result) {
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject data = items.optJSONObject(i);
            if (data != null) {
                SearchMusicItem item = new SearchMusicItem();
                parserCommonItem(data, item);
                // The singers field is kept here as one string, unlike result.singer, which is a
                // list built from the slots.
                item.actor = data.optString("singers");
                result.getData().add(item);
            }
        }
    }

    @Override
    public MusicSearchResult parse(JSONObject rawData) {
        MusicSearchResult result = super.parse(rawData);
        // parseMusicNlu catches every Throwable, so a null result from super.parse does not throw
        // here.
        parseMusicNlu(result);
        return result;
    }
}
