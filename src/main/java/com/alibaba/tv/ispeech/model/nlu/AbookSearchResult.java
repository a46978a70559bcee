/*
 * Search result whose data list holds AbookItem entries for the ABOOK domain.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.AbookItem;

public class AbookSearchResult extends SearchResult<AbookItem> {
}
