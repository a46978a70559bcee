/*
 * Search result of SearchVideoItem entries plus one separate skipItem.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.SearchVideoItem;

public class VideoSearchResult extends SearchResult<SearchVideoItem> {
    public SearchVideoItem skipItem;
}
