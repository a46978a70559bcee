package com.alibaba.tv.ispeech.model.data;

/**
 * base data type for all item
 */

public class BaseNluItem extends LittleNluItem {
    @Deprecated
    public String itemId;

    /**
     * name of item
     */
    public String title;

    /**
     * uri of item
     */
    public String uri;

    /**
     * Delegates to Object.toString, so this gives the class name and hash, not the title or uri.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
