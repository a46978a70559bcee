package com.alibaba.tv.ispeech.model.data;

/**
 * little nlu base type
 */

public class LittleNluItem {
    /**
     * Defaults to true for every item. The AppDetailInfo JSON constructor sets it to true again.
     */
    public boolean fromAli = true;
}
