/*
 * Describes one HTTP call that cannot change after construction: the URL parsed with URI.create,
 * the method, the headers and the body. Method pairs each verb string with whether a body is
 * written, and only POST writes one. A malformed URL string makes the constructor throw
 * IllegalArgumentException, which URI.create raises.
 */
package com.quavador.upload.http;

import java.net.URI;

public class Request {

    public enum Method {
        GET("GET", false),
        POST("POST", true);

        private final String value;
        private final boolean out;

        Method(String value, boolean out) {
            this.value = value;
            this.out = out;
        }

        public String value() {
            return value;
        }

        /**
         * 是否带请求体
         */
        public boolean isOut() {
            return out;
        }
    }

    private final URI url;
    private final Method method;
    private final Headers headers;
    private final RequestBody body;

    public Request(String url, Method method, Headers headers, RequestBody body) {
        this.url = URI.create(url);
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public URI url() {
        return url;
    }

    public Method method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }
}
