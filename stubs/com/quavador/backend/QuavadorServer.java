/*
 * Stand-in for the com.quavador SDK's servers, which can't be had: its device
 * registration server (auth.quavador.example, DeviceHelper's /auth/device/verify, register and
 * login), its recognition WebSocket server (asr.quavador.example/cloudasr, CloudAsrKernel over
 * WebsocketClient) and its report server (log.quavador.example/upload/json, UploadSender).
 * stubs/backend/hosts points the three names at this machine; all are on PORT of backend.host.
 *
 * - Registration is the SDK's licence server: it always refuses (401) and never issues a profile.
 * - Recognition speaks the kernel's protocol: a text frame with the session's parameters
 *   (KernelConfig.toJsonString) opens a session, binary frames carry its 16 kHz 16-bit mono PCM and
 *   an empty binary frame ends the audio. It does no recognition: it answers the text of the run
 *   setting asr.text (a Java system property) as a partial {"status":0,"text":...} and then a final
 *   {"status":1,"text":...} result; a session that got no audio, or with no text set, ends with an
 *   empty final result. The WebSocket framing is okhttp's own (RealWebSocket in the server role).
 * - Reports: a JSON event is kept (200, reports() lists them) and printed; a body that is no JSON
 *   object is refused (400).
 *
 * In tests: start() / stop(); stop() also drops the open connections, as a server that goes away.
 */
package com.quavador.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.internal.ws.WebSocketProtocol;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class QuavadorServer {
    /** The port of the SDK's server addresses (DeviceHelper, KernelConfig, UploadSender). */
    public static final int PORT = 8090;
    private static QuavadorServer running;

    private final ServerSocket server = new ServerSocket();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private static final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private QuavadorServer(int port) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port));
        Thread accept = new Thread(this::accept, "quavador-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void start() throws IOException {
        stop();
        running = new QuavadorServer(PORT);
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.server.close();
            } catch (IOException ignored) {
            }
            for (Socket s : running.open) {
                close(s);
            }
            running = null;
        }
    }

    /** The report events taken so far, oldest first. */
    public static List<JsonObject> reports() {
        return reports;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "quavador-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedSource in = Okio.buffer(Okio.source(socket));
            BufferedSink out = Okio.buffer(Okio.sink(socket));
            String[] line = in.readUtf8LineStrict().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = in.readUtf8LineStrict(); !h.isEmpty(); h = in.readUtf8LineStrict()) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String path = line[1];
            if (path.startsWith("/cloudasr") && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                out.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + WebSocketProtocol.acceptHeader(headers.get("sec-websocket-key")) + "\r\n\r\n").flush();
                recognize(socket, path, in, out);
                return;
            }
            Buffer body = new Buffer();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (long n; (n = Long.parseLong(in.readUtf8LineStrict().split(";")[0].trim(), 16)) > 0; in.readUtf8LineStrict()) {
                    in.readFully(body, n);
                }
                in.readUtf8LineStrict();
            } else {
                in.readFully(body, Long.parseLong(headers.getOrDefault("content-length", "0")));
            }
            if (path.startsWith("/auth/device/")) {
                reply(out, "401 Unauthorized", "{\"errId\":401,\"error\":\"device not licensed\"}");
            } else if (path.startsWith("/upload/json")) {
                try {
                    JsonObject report = JsonParser.parseString(body.readUtf8()).getAsJsonObject();
                    reports.add(report);
                    System.out.println("[quavador] report " + report.get("eventName") + " " + report.get("output"));
                    reply(out, "200 OK", "{\"errId\":0}");
                } catch (RuntimeException e) {
                    reply(out, "400 Bad Request", "{\"errId\":400,\"error\":\"no JSON event\"}");
                }
            } else {
                reply(out, "404 Not Found", "{\"errId\":404,\"error\":\"no route " + path + "\"}");
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[quavador] connection ended: " + e);
        } finally {
            close(socket);
            open.remove(socket);
        }
    }

    private static void reply(BufferedSink out, String status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        out.writeUtf8("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").write(body).flush();
    }

    private void recognize(Socket socket, String path, BufferedSource in, BufferedSink out) throws IOException {
        RealWebSocket ws = new RealWebSocket(new Request.Builder().url("http://asr.quavador.example" + path).build(),
                new Session(), new SecureRandom(), 0);
        ws.initReaderAndWriter("quavador-asr", new RealWebSocket.Streams(false, in, out) {
            @Override
            public void close() {
                QuavadorServer.close(socket);
            }
        });
        try {
            ws.loopReader();
        } catch (IOException e) {
            ws.failWebSocket(e, null);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** One connection's sessions, one after another. */
    private static final class Session extends WebSocketListener {
        private boolean started;
        private long audioBytes;

        @Override
        public void onMessage(WebSocket ws, String params) {
            JsonParser.parseString(params).getAsJsonObject();
            started = true;
            audioBytes = 0;
        }

        @Override
        public void onMessage(WebSocket ws, ByteString audio) {
            if (!started) {
                return;
            }
            if (audio.size() > 0) {
                audioBytes += audio.size();
                return;
            }
            started = false;
            String text = audioBytes > 0 ? System.getProperty("asr.text", "") : "";
            if (!text.isEmpty()) {
                ws.send(result(0, text));
            }
            ws.send(result(1, text));
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        private static String result(int status, String text) {
            JsonObject json = new JsonObject();
            json.addProperty("status", status);
            json.addProperty("text", text);
            return json.toString();
        }
    }
}
