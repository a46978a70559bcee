/*
 * Uploads one-off events and queued records to SERVER with HTTP POST. Each send runs as a task on
 * a single-thread executor, so uploads go one at a time in submission order. Each task builds a
 * Request with an optional X-Client-Id header and hands it to a RealChain with one
 * HttpConnectInterceptor; a 2xx response counts as sent. Queued records are then deleted through
 * the database from setDatabase, which must be set before sendJsonBean or sendFile tasks run. With
 * no network, the record stays queued. cancel drops pending tasks and installs a fresh executor.
 */
package com.quavador.upload.http;

import android.net.Uri;

import com.quavador.upload.database.UploadBean;
import com.quavador.upload.database.UploadDatabase;
import com.quavador.upload.http.interceptor.HttpConnectInterceptor;
import com.quavador.upload.http.interceptor.Interceptor;
import com.quavador.upload.http.interceptor.RealChain;
import com.quavador.upload.util.Logger;
import com.quavador.upload.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在自己的线程上逐条发送上报，发送成功的记录从队列删除；cancel() 丢弃还没发出的。
 */
public class UploadSender {
    /**
     * 上报服务地址
     */
    public static final String SERVER = "http://log.quavador.example:8090";
    private static final String TAG = "UploadSender";

    /**
     * When null, the X-Client-Id header is left out.
     */
    private String clientId;
    private UploadDatabase database;
    /**
     * One thread keeps sends sequential. Not final because cancel replaces it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDatabase(UploadDatabase database) {
        this.database = database;
    }

    /**
     * 发送一条不在队列里的事件
     */
    public synchronized void sendJson(final String json) {
        // Nothing is stored or deleted for this json, so a failed or skipped send is not retried.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(SERVER + "/upload/json", RequestBody.json(json));
            }
        });
    }

    public synchronized void sendJsonBean(final UploadBean bean) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The record is deleted only on a 2xx response. No network or a failure leaves it
                // for a later queryAll.
                if (send(SERVER + "/upload/json", RequestBody.json(bean.getJsonStr()))) {
                    database.delete(bean.getId());
                }
            }
        });
    }

    /**
     * 记录无效或文件不存在时直接删除记录
     */
    public synchronized void sendFile(final UploadBean bean) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    // Malformed JSON or a missing file key throws JSONException, and such a record
                    // is deleted because it can never be sent.
                    file = new File(new JSONObject(bean.getJsonStr()).getString("file"));
                } catch (JSONException e) {
                    database.delete(bean.getId());
                    return;
                }
                if (!file.isFile()) {
                    database.delete(bean.getId());
                    return;
                }
                // Uri.encode percent-escapes the name for the query string, e.g. "rec 1.ogg"
                // becomes "rec%201.ogg".
                if (send(SERVER + "/upload/file?name=" + Uri.encode(file.getName()), RequestBody.file(file))) {
                    database.delete(bean.getId());
                    if (bean.isAutoDeleFile()) {
                        // Reached only after a 2xx response and the row delete, so a failed send
                        // keeps both the record and the file.
                        file.delete();
                    }
                }
            }
        });
    }

    public synchronized void cancel() {
        // shutdownNow tries to interrupt the running send and discards queued tasks, whose records
        // stay in the database. The new executor lets later send calls keep working; synchronized
        // keeps execute from seeing the old one mid-swap.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    private boolean send(String url, RequestBody body) {
        // NetworkUtils.init must have run, or this is always false and nothing is sent.
        if (!NetworkUtils.isConnected()) {
            Logger.log(TAG, "network not connected, keep " + url);
            return false;
        }
        Headers headers = new Headers();
        if (clientId != null) {
            headers.add("X-Client-Id", clientId);
        }
        Request request = new Request(url, Request.Method.POST, headers, body);
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(new HttpConnectInterceptor());
        try {
            // The chain starts at index 0 of the one-element interceptor list.
            Response response = new RealChain(interceptors, 0, request).proceed(request);
            if (response == null) {
                return false;
            }
            // string() reads and closes the body before the status is returned, so the connection
            // stream is not left open.
            Logger.log(TAG, url + " -> " + response.code() + " " + response.string());
            return response.isSuccessful();
        } catch (IOException e) {
            Logger.log(TAG, url + " failed: " + e.getMessage());
            return false;
        }
    }
}
