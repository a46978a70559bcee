/*
 * Base for GET requests; it fixes method() to 0 for every subclass.
 */
package com.quavinia.helperserver.api.request;

public abstract class TvGetRequest extends BaseRequest {
    @Override
    public int method() {
        // GET
        return 0;
    }
}
