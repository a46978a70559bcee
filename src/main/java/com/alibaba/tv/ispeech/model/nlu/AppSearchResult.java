/*
 * Search result of SearchAppItem entries; its name and action are read from the response detail.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.SearchAppItem;

public class AppSearchResult extends SearchResult<SearchAppItem> {
    public String name;
    public boolean disableDirectJump = false;
}
