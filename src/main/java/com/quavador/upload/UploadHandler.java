/*
 * Runs all dispatcher work on a dedicated HandlerThread named "upload". create builds the
 * dispatcher and starts the thread. enqueue builds the event JSON on the caller's thread and posts
 * only the resulting string as message code 1. The handler maps codes 1 to 4 to enqueueJson,
 * enqueueFile, uploadPending and cancel. All messages are handled on that one looper, so
 * dispatcher calls run one at a time in the order they were posted.
 */
package com.quavador.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavador.upload.util.Logger;

public class UploadHandler {

    private UploadDispatcher dispatcher;
    private Handler handler;
    private HandlerThread thread = new HandlerThread("upload");

    private UploadHandler(Context context, UploadConfigBuilder builder) {
        dispatcher = new UploadDispatcher(context, builder);
        startHandlerThread();
    }

    public static UploadHandler create(Context context, UploadConfigBuilder builder) {
        return new UploadHandler(context, builder);
    }

    private void startHandlerThread() {
        thread.start();
        // The thread is started first because getLooper returns null for a thread that has not
        // started.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        String sendJson = msg.getData().getString("UploadJson");
                        dispatcher.enqueueJson(sendJson);
                        break;
                    }
                    case 2: {
                        String filePath = msg.getData().getString("UploadFile");
                        dispatcher.enqueueFile(filePath);
                        break;
                    }
                    case 3: {
                        dispatcher.uploadPending();
                        break;
                    }
                    case 4: {
                        dispatcher.cancel();
                        break;
                    }
                    // Unknown codes are ignored.
                    default:
                        break;
                }
            }
        };
    }

    public void enqueue(UploadEventBuilder builder) {
        // Building the JSON here means the worker thread only ever receives a finished string.
        String jsonStr = dispatcher.buildJson(builder);
        Logger.log("UploadUtil", "jsonStr = " + jsonStr);
        Message message = new Message();
        message.what = 1;
        Bundle data = new Bundle();
        data.putString("UploadJson", jsonStr);
        message.setData(data);
        handler.sendMessage(message);
    }
}
