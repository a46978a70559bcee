/*
 * Search result whose data list holds SearchShopItem entries.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.fullsearch.SearchShopItem;

public class ShopSearchResult extends SearchResult<SearchShopItem> {
}
