/*
 * Last step of the request pipeline, where the network exchange happens. It opens an
 * HttpURLConnection for the request URL and copies the method, timeouts and headers onto it. It
 * lets the body configure the connection, connects, writes the body, and wraps the status, headers
 * and body stream into a Response. It never calls proceed, so it must sit last in the interceptor
 * list.
 */
package com.quavador.upload.http.interceptor;

import android.text.TextUtils;

import com.quavador.upload.http.Headers;
import com.quavador.upload.http.Request;
import com.quavador.upload.http.RequestBody;
import com.quavador.upload.http.Response;
import com.quavador.upload.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpConnectInterceptor implements Interceptor {

    private InputStream openStream(int httpStatus, Map<String, List<String>> headers,
                                   HttpURLConnection urlConnection) throws IOException {
        // Statuses of 400 and above are read from the error stream, because getInputStream throws
        // for error statuses. A gzip Content-Encoding wraps either stream in a decompressor.
        final boolean failure = httpStatus >= 400;
        InputStream stream = failure ? urlConnection.getErrorStream() : urlConnection.getInputStream();
        String encoding = urlConnection.getContentEncoding();
        if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
            stream = new GZIPInputStream(stream);
        }
        return stream;
    }

    /**
     * 此类型的responseCode是存在对应响应数据
     */
    private boolean hasBody(int responseCode) {
        // False for 1xx, 204, 205 and 3xx codes. For example, 304 gives false and 404 gives true,
        // so a redirect gets a Response with a null stream.
        return (responseCode < 100 || responseCode >= 200) && responseCode != 204 && responseCode != 205
                && (responseCode < 300 || responseCode >= 400);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        HttpURLConnection connection = (HttpURLConnection) request.url().toURL().openConnection();

        connection.setRequestMethod(request.method().value());
        connection.setDoOutput(request.method().isOut());
        connection.setDoInput(true);
        connection.setConnectTimeout(5 * 1000);
        connection.setReadTimeout(5 * 1000);
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        // Chunked mode must be set before connect. It streams the body in 10 KB chunks instead of
        // buffering it to learn its length.
        connection.setChunkedStreamingMode(10 * 1024);

        Headers headers = request.headers();

        final int headerSize = headers.size();
        for (int ix = 0; ix < headerSize; ix++) {
            connection.setRequestProperty(
                    headers.name(ix),
                    headers.value(ix));
        }

        RequestBody requestBody = request.body();

        // prepare runs before connect() while the connection can still be configured. The body
        // itself is written only after connecting, and only for output methods.
        if (requestBody != null) {
            requestBody.prepare(connection);
        }

        connection.connect();

        if (requestBody != null && request.method().isOut()) {
            final OutputStream body = connection.getOutputStream();
            requestBody.writeTo(body);
        }

        // Reading the status code completes the request and waits for the reply, within the
        // 5-second read timeout.
        final int responseCode = connection.getResponseCode();
        Logger.log("HTTP", "responseCode = " + responseCode);

        Response response = null;

        final Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (hasBody(responseCode)) {
            final InputStream stream = openStream(responseCode, headerFields, connection);
            response = new Response(responseCode, stream, headerFields);
        } else {
            response = new Response(responseCode, null, headerFields);
        }
        return response;
    }

}
