/*
 * A pipeline step takes the request from its Chain and returns a Response, optionally by calling
 * proceed to reach the next step.
 */
package com.quavador.upload.http.interceptor;

import com.quavador.upload.http.Request;
import com.quavador.upload.http.Response;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    public interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }

}
