/*
 * Music search result holding SearchMusicItem entries plus singer names, song and style tag read
 * from the NLU slots.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.SearchMusicItem;

import java.util.ArrayList;

public class MusicSearchResult extends SearchResult<SearchMusicItem> {
    public ArrayList<String> singer = new ArrayList<>();
    public String song;
    public String tag;
    public String album;
}
