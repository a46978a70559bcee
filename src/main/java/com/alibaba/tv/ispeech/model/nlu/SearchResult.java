/*
 * Base search result whose data is a list of SearchCommonItem subtypes.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.SearchCommonItem;

import java.util.List;

public class SearchResult<T extends SearchCommonItem> extends NluResult<List<T>> {
}
