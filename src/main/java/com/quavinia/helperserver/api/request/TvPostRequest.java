/*
 * Base for POST requests; it fixes method() to 1 for every subclass.
 */
package com.quavinia.helperserver.api.request;

public abstract class TvPostRequest extends BaseRequest {
    @Override
    public int method() {
        // POST
        return 1;
    }
}
