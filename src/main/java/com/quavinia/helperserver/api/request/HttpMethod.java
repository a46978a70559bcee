package com.quavinia.helperserver.api.request;

/**
 * Method codes that createRequestBuilder compares against method().
 */
public class HttpMethod {
    public static final int GET = 0;
    public static final int POST = 1;
}
