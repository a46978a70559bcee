/*
 * Hands the current request untouched to the next interceptor and returns the response it yields.
 */
package com.quavador.upload.http.interceptor;

import com.quavador.upload.http.Response;

import java.io.IOException;

public class PassThroughInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
