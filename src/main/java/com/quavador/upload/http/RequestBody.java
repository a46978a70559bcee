/*
 * A request payload that is either the UTF-8 bytes of a JSON string or a File read at write time.
 * Each factory sets exactly one of data and file, along with the matching Content-Type. prepare
 * must set the header before the connection opens. writeTo then copies the payload to the
 * connection's output stream and closes that stream, even when writing fails.
 */
package com.quavador.upload.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * 请求体：一段 JSON 文本，或一个文件的内容
 */
public class RequestBody {
    private final String contentType;
    private final byte[] data;
    private final File file;

    private RequestBody(String contentType, byte[] data, File file) {
        this.contentType = contentType;
        this.data = data;
        this.file = file;
    }

    public static RequestBody json(String json) {
        // Encoded once, up front, so the bytes written later do not depend on the platform default
        // charset.
        return new RequestBody("application/json; charset=utf-8", json.getBytes(Charset.forName("UTF-8")), null);
    }

    public static RequestBody file(File file) {
        return new RequestBody("application/octet-stream", null, file);
    }

    /**
     * 在连接前设置内容类型
     */
    public void prepare(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", contentType);
    }

    public void writeTo(OutputStream out) throws IOException {
        try {
            if (data != null) {
                out.write(data);
                return;
            }
            // The file is opened only here, so a file removed after the body was built fails with
            // FileNotFoundException, an IOException. 8 KB chunks keep large files out of memory.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            // Closes out on both the byte path and the file path, so callers must not write to it
            // afterwards.
            out.close();
        }
    }
}
