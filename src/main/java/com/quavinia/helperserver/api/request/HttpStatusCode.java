/*
 * Custom failure codes from 600 upward, outside the HTTP status range, reported when a request
 * fails for a reason other than the HTTP status.
 */
package com.quavinia.helperserver.api.request;

public class HttpStatusCode {
    /**
     * 600 根据错误处理情况定义
     */
    public static final int STATUS_UNDECRYPT = 600;
    public static final int STATUS_EMPTY_DATA = 601;
    public static final int STATUS_JSON_ERROR = 602;
    public static final int STATUS_UNKNOW = 603;
    public static final int STATUS_UNKNOW_HOST = 604;
    public static final int STATUS_SOCKET_TIMEOUT = 605;
    public static final int STATUS_SSL_ERROR = 606;
}
