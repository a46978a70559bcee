/*
 * Runs a cloud speech-recognition session on its own message loop, where numbered messages
 * initialise, start, feed, stop, cancel, release or report an error, each handled in turn on the
 * loop thread. A start builds a signed socket URL, sends the request parameters as text, then
 * starts the encoder, whose callback streams each encoded frame to the socket and to an optional
 * Ogg file. The server's text replies come back through onMessage, which wraps them as results for
 * the listener and, on the final one, uploads a timing event; socket failures arrive through
 * onError. Init must come before start, since start reads the config and socket that init creates.
 */
package com.quavador.cloudasr;

import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AppEnvironment;
import com.quavador.MessageLoopThread;
import com.quavador.auth.Auth;
import com.quavador.auth.DeviceHelper;
import com.quavador.config.KernelConfig;
import com.quavador.util.AudioEncoder;
import com.quavador.util.Logger;
import com.quavador.util.OggWriter;
import com.quavador.util.ResultParser;
import com.quavador.kernel.Utils;
import com.quavador.message.KernelMessage;
import com.quavador.params.BaseConfig;
import com.quavador.upload.UploadEventBuilder;
import com.quavador.upload.UploadManager;
import com.quavador.websocket.MessageListener;
import com.quavador.websocket.WebsocketClient;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAsrKernel extends MessageLoopThread implements MessageListener {
    public static String TAG = "CloudAsrKernel";
    /**
     * Set at the end of a start and cleared by stop, cancel and release; FeedCallback reads it as
     * well as the loop, and volatile makes each write visible across threads.
     */
    private volatile boolean started = false;
    /**
     * Opened per start only when a save path is given; stop, cancel and release close it.
     */
    OggWriter oggWriter = new OggWriter(AppEnvironment.getContext());
    private AsrListener listener;
    private WebsocketClient webSocket;
    private AudioEncoder audioEncoder;
    private KernelConfig config;

    /**
     * Fresh for each start from Utils.get_recordid(); it tags the config, every result, errors and
     * the cost event, and an error message (type 8) blanks it.
     */
    private String recordId;
    private BaseConfig recordStore;
    /**
     * Kept from the last start so onError and the cost event can report the request URL and
     * parameters.
     */
    private String requestUrl;
    private String paramsJson;

    /**
     * Cleared by each start and set again by the first encoder callback after it, so firstFeedTime
     * is taken at most once per session.
     */
    private AtomicBoolean firstFeedPending = new AtomicBoolean(true);
    private AtomicBoolean firstResultReceived = new AtomicBoolean(false);
    /**
     * Millisecond clock readings; the cost event derives asrfirstcost and asrtotalcost from them.
     */
    private long firstFeedTime;
    private long stopTime;
    private long lastResultTime;
    private long firstResultTime;


    public CloudAsrKernel(AsrListener passiveAsrListener) {
        super(TAG);
        this.listener = passiveAsrListener;
    }

    @Override
    public final void run() {
        boolean flag = false;

        while (!flag) {
            KernelMessage msg = takeMessage();
            // A null message ends the thread at once, without reaching exitLoop().
            if (msg == null) {
                return;
            }
            // Types 5 and 6, like any other unlisted type, fall to default and are ignored.
            switch (msg.type) {
                case 1: // init
                    config = (KernelConfig) msg.payload;
                    webSocket = new WebsocketClient();
                    audioEncoder = new AudioEncoder();
                    audioEncoder.setCallback(new FeedCallback());
                    listener.onBegin(0);
                    break;
                case 2: // start
                    recordStore = (BaseConfig) msg.payload;
                    KernelConfig kernelConfig = config;
                    // The millisecond timestamp and random nonce make each URL unique; the
                    // signature covers deviceName, nonce, productId and timestamp in that order,
                    // keyed with the device secret.
                    String timeStamp = (new Date().getTime()) + "";
                    String nonce = UUID.randomUUID() + "";
                    String signature = DeviceHelper.sign(kernelConfig.getDeviceName() + nonce + kernelConfig.getProductId() + timeStamp, Auth.getDeviceSecret());
                    StringBuilder builder = new StringBuilder();
                    builder.append(kernelConfig.getServerAddress()).append("?productId=").append(kernelConfig.getProductId()).append("&res=").append(kernelConfig.getResource())
                            .append("&deviceName=").append(kernelConfig.getDeviceName()).append("&timestamp=").append(timeStamp).append("&nonce=").append(nonce)
                            .append("&sig=").append(signature);
                    String url = builder.toString();
                    this.requestUrl = url;
                    Logger.info(TAG, "url: " + url);
                    this.recordId = Utils.get_recordid();
                    String recordSavePath = this.recordStore.getSaveAudioPath();
                    // Audio is saved to <path>/<recordId>.ogg only when the store gives a
                    // non-empty directory.
                    if (!TextUtils.isEmpty(recordSavePath)) {
                        oggWriter.open(recordSavePath + "/" + recordId + ".ogg");
                    }
                    config.setRecordId(this.recordId);
                    config.setDeviceId(Auth.getDeviceId());
                    config.setUserId(Auth.getUserId());
                    this.paramsJson = config.toJsonString();
                    // The parameters are sent right after connecting and before the encoder
                    // starts, so they reach the socket ahead of any audio frame. They are built
                    // first: a failed connect calls onError, which reads them, at once.
                    webSocket.connect(url, this);
                    if (webSocket != null) {
                        webSocket.sendText(this.paramsJson);
                    }
                    started = true;
                    if (audioEncoder != null) {
                        audioEncoder.start();
                    }
                    Logger.info(TAG, "ASR.BEGIN");
                    // Clears the first-feed flag so the next encoder callback records
                    // firstFeedTime; the flag starts out true, so this holds for the first session
                    // too.
                    firstFeedPending.compareAndSet(true, false);
                    firstResultReceived.set(false);
                    break;
                // Stop keeps the socket open: it halts the encoder, sends a zero-length binary
                // frame and records stopTime, which the final reply is later measured against.
                // Without a running session it does nothing.
                case 3: // stop
                    if (started) {
                        if (audioEncoder != null) {
                            audioEncoder.stop();
                        }
                        if (webSocket != null) {
                            byte tmpData[] = new byte[0];
                            webSocket.sendBytes(tmpData);
                            Logger.info(TAG, "ASR.END");
                            stopTime = System.currentTimeMillis();
                            Logger.info(TAG, "mStopTime is " + stopTime);
                        }
                        if (oggWriter != null) {
                            oggWriter.close();
                        }
                        started = false;
                    }
                    break;
                // Unlike stop, cancel sends no empty frame, records no stopTime and closes the
                // socket even when no session is running.
                case 4: // cancel
                    if (started) {
                        if (audioEncoder != null) {
                            audioEncoder.stop();
                        }
                        if (oggWriter != null) {
                            oggWriter.close();
                        }
                        started = false;
                    }
                    if (webSocket != null) {
                        webSocket.close();
                    }
                    break;
                case 7: // release
                    Logger.info(TAG, "MSG_RELEASE");
                    if (webSocket != null) {
                        webSocket.destroy();
                    }
                    if (audioEncoder != null) {
                        audioEncoder.release();
                    }
                    if (started) {
                        started = false;
                        if (oggWriter != null) {
                            oggWriter.close();
                        }
                    }
                    Logger.info(TAG, "MSG_RELEASE END");
                    // Ends the loop so that exitLoop() runs after the socket and encoder are
                    // released.
                    flag = true;
                    break;
                case 8: // error
                    // Blanks recordId before reporting, so results and errors that follow carry an
                    // empty id until the next start.
                    recordId = "";
                    listener.onError((AIError) msg.payload);
                    break;
                case 9: // feed
                    // Raw audio goes only to the encoder here; the socket receives audio through
                    // FeedCallback.
                    byte data[] = (byte[]) msg.payload;
                    if (audioEncoder != null) {
                        audioEncoder.feed(data);
                    }
                    break;
                default:
                    break;
            }

        }
        exitLoop();
    }

    @Override
    public final void onMessage(String message) {
        if (listener != null) {
            Logger.info(TAG, "ASR.RESULT: " + message);
            if (firstResultReceived.compareAndSet(false, true)) {
                Logger.info(TAG, "receive first result after start " + message);
                firstResultTime = System.currentTimeMillis();
                Logger.info(TAG, "mAsrFirstResultTime is " + firstResultTime);
            }
            AIResult result = AIResult.bundleResults(0, recordId, message);
            ResultParser parser = new ResultParser(result.getResultObject().toString());
            // Status 1 in the parsed reply marks the final result; only then is the cost event
            // built and uploaded.
            result.setLast(parser.getStatus() == 1);
            if (parser.getStatus() == 1) {
                lastResultTime = System.currentTimeMillis();
                Logger.info(TAG, "mAsrLastResultTime is " + lastResultTime);
                // Delay since stop, e.g. stop at 5000 ms and a final reply at 5300 ms give 300 ms;
                // the same value is sent as asrtotalcost.
                long resultTime = lastResultTime - stopTime;
                Logger.info(TAG, "ASR.RESULT.DELAY: " + resultTime + "ms");
                // send upload event to server
                JSONObject uploadInputJsonObj = null;
                // If paramsJson fails to parse, the input stays null and the event is still
                // uploaded with it.
                try {
                    uploadInputJsonObj = new JSONObject(paramsJson);
                    uploadInputJsonObj.put("url", requestUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject costObj = new JSONObject();
                try {
                    // asrfirstcost is first reply minus first fed frame, e.g. 1400 − 1000 = 400
                    // ms, and is included only when the config enables it.
                    if (config.isFirstCostEnabled()) {
                        costObj.put("asrfirstcost", firstResultTime - firstFeedTime);
                    }
                    costObj.put("asrtotalcost", lastResultTime - stopTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UploadEventBuilder builder = UploadEventBuilder.builder().eventName("cloud_asr_cost")
                    .level("info")
                    .module("cloud_cost")
                    .recordId(recordId)
                    .input(uploadInputJsonObj)
                    .output(costObj)
                    .build();
                UploadManager.getInstance().upload(builder);
            }
            // The listener gets every reply, final or not, after any upload.
            listener.onResult(result);
        }
    }

    @Override
    public final void onError(String message) {
        Logger.info(TAG, "onError : " + message);
        // String.valueOf turns a null message into "null", so the check can't throw; text
        // containing "dns" maps to 70912, anything else to 70911, both tagged with the current
        // recordId.
        AIError error = (String.valueOf(message).contains("dns")) ? new AIError(70912, "没有网络或者dns解析失败", recordId)
            : new AIError(70911, "网络错误", recordId);

        // Attaches the last start's parameters plus the url to the error; a parse failure leaves
        // no input JSON set here.
        try {
            JSONObject inputJson = new JSONObject(paramsJson);
            inputJson.put("url", requestUrl);
            error.setInputJson(inputJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports to the listener directly from this callback rather than posting a type 8
        // message, so recordId is not blanked on this path.
        listener.onError(error);
    }

    /**
     * Receives encoded frames from the encoder and forwards them; kernel is just the enclosing
     * instance.
     */
    final class FeedCallback extends Utils.speex_callback {
        private CloudAsrKernel kernel;

        FeedCallback() {
            super();
            kernel = CloudAsrKernel.this;
        }

        @Override
        public final int run(int type, byte[] data, int len) {
            // Frames arriving before a start or after stop, cancel or release are dropped and
            // logged as an error; both paths return 0.
            if (kernel.webSocket != null && kernel.started) {
                // compareAndSet runs before the length test, so the first callback of a session
                // flips the flag even when it is empty, and firstFeedTime is then stamped only if
                // that callback carries bytes.
                if (kernel.firstFeedPending.compareAndSet(false, true) && len != 0) {
                    Logger.info(TAG, "ASR.FIRST.FEED");
                    kernel.firstFeedTime = System.currentTimeMillis();
                    Logger.info(TAG, "mFirstFeedTime is " + kernel.firstFeedTime);
                }
                if (len != 0) {
                    // Only the first len bytes of data make the frame, so socket and file get an
                    // array of exactly that size; empty callbacks send nothing, leaving the
                    // zero-length frame to stop.
                    byte[] tmpData = new byte[len];
                    System.arraycopy(data, 0, tmpData, 0, len);
                    kernel.webSocket.sendBytes(tmpData);
                    kernel.oggWriter.write(tmpData);
                }
                return 0;
            } else {
                Logger.error(TAG, " ERROR ERROR ERROR ERROR ");
                return 0;
            }
        }
    }
}
