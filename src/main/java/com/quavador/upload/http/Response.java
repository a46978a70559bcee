/*
 * Holds the status code and body stream of one HTTP response; the headers map passed in is not
 * stored. isSuccessful accepts 200 through 299. string() reads the whole body as UTF-8 and closes
 * the stream, so only the first call gets the content. A null stream gives an empty string.
 */
package com.quavador.upload.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Response {
    private final int code;
    private final InputStream stream;

    public Response(int code, InputStream stream, Map<String, List<String>> headers) {
        this.code = code;
        this.stream = stream;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * 读出并关闭响应体
     */
    public String string() throws IOException {
        if (stream == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop reads to end of stream, so the whole body is buffered in memory before it
            // is decoded.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }
}
