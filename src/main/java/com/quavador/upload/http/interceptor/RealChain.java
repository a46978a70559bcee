/*
 * Walks a shared interceptor list. Each proceed call wraps the given request in a new chain one
 * position further on and invokes the interceptor at the current position.
 */
package com.quavador.upload.http.interceptor;

import com.quavador.upload.http.Request;
import com.quavador.upload.http.Response;

import java.io.IOException;
import java.util.List;

public class RealChain implements Interceptor.Chain {

    private List<Interceptor> interceptors;
    private int index;
    private Request request;

    public RealChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request request() {
        return this.request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        RealChain realChain = new RealChain(interceptors, index + 1, request);
        // The last interceptor must not call proceed, because get would then throw
        // IndexOutOfBoundsException.
        return interceptors.get(index).intercept(realChain);
    }

}
