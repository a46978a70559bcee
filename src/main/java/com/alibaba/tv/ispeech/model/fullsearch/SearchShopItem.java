package com.alibaba.tv.ispeech.model.fullsearch;

/**
 * type of shop item
 */

public class SearchShopItem extends SearchCommonItem {
    /**
     * quick extra value
     */
    public String quick;
    /**
     * quick extra value
     */
    public String quickUri;
    /**
     * price of item
     */
    public float price;
    public String skuUrl;
    /**
     * is recommended item
     */
    public boolean isRecommended;
    /**
     * count of selling
     */
    public long sold;

    @Override
    public String toString() {
        // Only price, isRecommended and sold are printed, each wrapped in quotes, followed by the
        // parent's output.
        return "SearchShopItem{" +
                "price='" + price + '\'' +
                ", isRecommended='" + isRecommended + '\'' +
                ", count='" + sold + '\'' + super.toString()
                + "'}";
    }
}
