/*
 * Three flags guarded by this hold the session state: sessionActive means the session's outcome
 * has not been sent yet, listening means audio is still being fed, and sessionError keeps an error
 * that came in while listening. Every path that ends a session first calls finishSession: the last
 * result, an error after the key is released, a stop with a kept error, or the result timeout.
 * Whichever comes first sends the single closing message, and the later ones find sessionActive
 * false and do nothing. kernelReady is set only in onBegin, so no audio is fed before then.
 */
package com.quavinia.helperserver.quavador;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AppEnvironment;
import com.quavador.ErrorMessages;
import com.quavador.HttpManager;
import com.quavador.auth.Auth;
import com.quavador.cloudasr.AsrListener;
import com.quavador.cloudasr.CloudAsrKernel;
import com.quavador.config.KernelConfig;
import com.quavador.message.KernelMessage;
import com.quavador.params.DefaultParams;
import com.quavador.util.ResultParser;
import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.util.LogCatcher;

/**
 * The quavador cloud engine ("sbc") over CloudAsrKernel. The SDK's device auth runs first; once it
 * passes, the kernel is initialised and sessions stream the fed audio to the recognition server.
 * Partial text is sent as 7, the final text as 8, and an error or empty result as 9. Until the auth
 * has passed, a session goes through the kernel's error path with the auth refusal. An error that
 * arrives while the key is still held is reported when listening stops, because HelperService
 * ignores 9 while recording.
 */
public class QuavaDorRecognizer extends BaseRecognizer implements AsrListener {
    private static final String TAG = "test_quavador";
    // SDK 授权信息
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    private static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    private static final String PRODUCT_SECRET = "YOUR_PRODUCT_SECRET";
    /**
     * 停止录音后等待最终结果的时长
     */
    private static final long RESULT_TIMEOUT = 3000;

    private CloudAsrKernel kernel;
    /**
     * Written in the kernel callback onBegin and read without the lock in feedAudio and
     * startListening, hence volatile.
     */
    private volatile boolean kernelReady = false;
    /**
     * Guarded by this, and never cleared, so the kernel config is sent only once however many
     * success callbacks arrive.
     */
    private boolean authPassed = false;
    /**
     * Set by onAuthRefused; while kernelReady is false, startListening passes it to the kernel,
     * and a generic -1 error is used when it is null.
     */
    private volatile AIError refusal;
    // 会话状态，由 this 保护
    private boolean sessionActive = false;
    private boolean listening = false;
    private AIError sessionError;

    /**
     * Posted by stopListening RESULT_TIMEOUT (3000 ms) after stopKernel. If no last result or
     * error has closed the session by then, it cancels the kernel and reports an error finish.
     * onResult and onError remove it when they finish first.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (finishSession()) {
                Log.i(TAG, "result timeout");
                kernel.cancelKernel();
                sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
            }
        }
    };

    private HttpManager.AuthListener authListener = new HttpManager.AuthListener() {
        @Override
        public void onSuccess() {
            synchronized (QuavaDorRecognizer.this) {
                // 登录失败也会回调成功，只处理第一次
                if (authPassed) {
                    return;
                }
                authPassed = true;
            }
            Log.i(TAG, "auth passed");
            KernelConfig config = new KernelConfig();
            config.setProductId(Auth.getProductId());
            config.setDeviceName(Auth.getDeviceName());
            // Hands the config to the kernel; kernelReady stays false until onBegin is called.
            kernel.sendMessage(new KernelMessage(1, config));
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            onAuthRefused(errorCode, errorMessage);
        }
    };

    public QuavaDorRecognizer(Context context, Handler handler) {
        super(context, handler);
        // init runs from the constructor, so kernel is set before any other method can run;
        // isReady checks only that.
        init();
    }

    @Override
    public void init() {
        Log.i(TAG, "使用 quavador");
        AppEnvironment.init(getContext());
        kernel = new CloudAsrKernel(this);
        try {
            Auth.getInstance().init(getContext(), API_KEY, PRODUCT_ID, PRODUCT_KEY, PRODUCT_SECRET, authListener);
        } catch (LinkageError e) {
            // libca 未加载，本地 apikey 校验无法进行
            Log.e(TAG, "auth library unavailable: " + e);
            onAuthRefused("070603", ErrorMessages.getMessage("070603"));
        }
    }

    private void onAuthRefused(String code, String msg) {
        // Integer.parseInt throws NumberFormatException if the code is not numeric text.
        refusal = new AIError(Integer.parseInt(code), msg);
        LogCatcher.getInstance().writeExceptionImmediately("quavador 授权失败,错误码:" + code + " " + msg);
    }

    @Override
    public boolean isReady() {
        return kernel != null;
    }

    @Override
    public void feedAudio(byte[] data) {
        // Audio is dropped until onBegin and after listening is cleared; the lock is released
        // before kernel.feed is called.
        if (kernelReady && data != null && data.length > 0) {
            synchronized (this) {
                if (!listening) {
                    return;
                }
            }
            kernel.feed(data);
        }
    }

    @Override
    public void startListening() {
        synchronized (this) {
            sessionActive = true;
            listening = true;
            sessionError = null;
        }
        // A timeout still pending from the previous session must not close this one.
        getHandler().removeCallbacks(timeoutTask);
        // When not ready, the refusal goes through the kernel's error path. onError finds
        // listening true and keeps the error, so the error finish is sent only when stopListening
        // runs.
        if (!kernelReady) {
            AIError error = refusal != null ? refusal : new AIError(-1, "引擎未就绪");
            kernel.sendMessage(new KernelMessage(8, error));
            return;
        }
        // 先丢弃未结束的会话
        kernel.cancelKernel();
        kernel.sendMessage(new KernelMessage(2, new DefaultParams()));
    }

    @Override
    public void stopListening() {
        AIError error;
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
            error = sessionError;
        }
        // A kept error ends the session here instead of waiting for a final result that will not
        // come.
        if (error != null) {
            if (finishSession()) {
                kernel.cancelKernel();
                sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
            }
            return;
        }
        // stopKernel asks the kernel for the final result; onResult with isLast, or onError, then
        // closes the session, and timeoutTask does so if neither arrives in time.
        kernel.stopKernel();
        getHandler().postDelayed(timeoutTask, RESULT_TIMEOUT);
    }

    @Override
    public void release() {
        // Removing the timeout first keeps it from calling cancelKernel after the kernel has been
        // released.
        getHandler().removeCallbacks(timeoutTask);
        if (kernel != null) {
            kernel.releaseKernel();
        }
    }

    /**
     * 结束当前会话；已经结束时返回 false
     */
    private synchronized boolean finishSession() {
        if (!sessionActive) {
            return false;
        }
        sessionActive = false;
        listening = false;
        return true;
    }

    @Override
    public void onBegin(int status) {
        Log.i(TAG, "kernel ready: " + status);
        kernelReady = true;
        // Posted so the listener's onInitSucc runs on the handler's thread and not on the kernel
        // callback thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onInitSucc();
                }
            }
        });
    }

    @Override
    public void onResult(AIResult result) {
        synchronized (this) {
            if (!sessionActive) {
                return;
            }
        }
        // Partial and last results are parsed the same way; only isLast decides whether the
        // session ends.
        String text = new ResultParser(result.getResultObject().toString()).getText();
        if (!result.isLast()) {
            sendMessage(IYzsStatus.STATUS_ASR_RESULT, new RecognitionResult(text, "", ""));
        } else if (finishSession()) {
            getHandler().removeCallbacks(timeoutTask);
            if (TextUtils.isEmpty(text)) {
                sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
            } else {
                sendMessage(IYzsStatus.STATUS_FINISHED, new RecognitionResult(text, "", ""));
            }
        }
    }

    @Override
    public void onError(AIError error) {
        LogCatcher.getInstance().writeException("quavador 识别失败:" + error.getErrId() + " " + error.getError());
        synchronized (this) {
            if (!sessionActive) {
                return;
            }
            // While the key is held the error is only stored, and stopListening reports it.
            if (listening) {
                sessionError = error;
                return;
            }
        }
        if (finishSession()) {
            getHandler().removeCallbacks(timeoutTask);
            // cancelKernel drops whatever the kernel still holds for this session before the error
            // finish is sent.
            kernel.cancelKernel();
            sendMessage(IYzsStatus.STATUS_ERROR_FINISHED, new RecognitionResult("", "", ""));
        }
    }
}
