/*
 * Runs HTTP requests described by BaseRequest objects through OkHttp, either asynchronously on the
 * app's cached thread pool or blocking on the calling thread. Both paths build a fresh client for
 * each attempt. For HTTPS requests that client uses the SSL socket factory created once in the
 * private constructor. A 200 body is read, optionally AES-decrypted, and converted with Gson to
 * the request's type or class. Failures map to the custom codes in HttpStatusCode and are retried
 * with waits of 2^n seconds up to the request's maximum try count. The async path reports through
 * the request's ResultCallback on the app handler, and the sync path returns a ResultData.
 */
package com.quavinia.helperserver.api.request;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.compont.LoggingInterceptor;
import com.quavinia.helperserver.api.compont.Tls12SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Single shared instance obtained through getInstance; every client it builds reuses the same
 * logging interceptor and SSL socket factory.
 */
public class HttpRequestManager implements X509TrustManager {
    private static final long RESPONSE_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Timeouts are in seconds, applied in createClient: 30 to connect, 8 each for reading and
     * writing.
     */
    private static final long HTTP_CONNECT_TIMEOUT = 30;
    private static final long HTTP_READ_TIMEOUT = 8;
    private static final long HTTP_WRITE_TIMEOUT = 8;
    private static final String cacheFileName = "cache_response"; //默认缓存文件名
    private final String TAG = "HttpRequestManager";
    private LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile HttpRequestManager mInstance;

    /**
     * Stays null if createNoCheckManager fails, in which case createClient leaves the builder's
     * default socket factory in place.
     */
    private SSLSocketFactory mSSlSocketFactory;
    /**
     * Replaced by a new list on each createCertificates call, holding the certificates it loaded
     * in input order.
     */
    private List<X509Certificate> cerList;

    private HttpRequestManager() {
        loggingInterceptor.setLevel(LoggingInterceptor.Level.ALL);
        try {
            // The factory is created once here and shared by every HTTPS client built later.
            mSSlSocketFactory = createNoCheckManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new client is built for each attempt, so these settings apply per call.
     * retryOnConnectionFailure lets OkHttp retry some connection failures by itself, apart from
     * the retry counting done in the execute methods.
     */
    private OkHttpClient createClient(boolean https) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor);
        if (https) {
            // For plain HTTP no socket factory is set; for HTTPS a null factory keeps the builder
            // default.
            if (mSSlSocketFactory != null)
                builder.sslSocketFactory(mSSlSocketFactory);
        }
        return builder.build();
    }

    /**
     * Base64-decodes the input, then decrypts it with AES/CBC/PKCS5Padding using the key and IV
     * given inline, and reads the plaintext as UTF-8. Any exception is printed and yields the
     * empty string, which both execute methods treat as a decryption failure.
     */
    public static String decrypt(String encrypted) {
        // The empty string is the failure value callers test with TextUtils.isEmpty.
        String result = "";
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("1234567812345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] origin = cipher.doFinal(data);
            result = new String(origin, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取自定义异常类型错误码
     */
    private int getExceptionCode(Exception e) {
        // Exceptions not matched below, such as a plain IOException from a dropped connection,
        // stay STATUS_UNKNOW (603). instanceof also matches subclasses of each listed type.
        int code = HttpStatusCode.STATUS_UNKNOW;
        if (e instanceof UnknownHostException) {
            code = HttpStatusCode.STATUS_UNKNOW_HOST;
        } else if (e instanceof SocketTimeoutException) {
            code = HttpStatusCode.STATUS_SOCKET_TIMEOUT;
        } else if (e instanceof SSLHandshakeException) {
            code = HttpStatusCode.STATUS_SSL_ERROR;
        } else if (e instanceof JsonSyntaxException) {
            code = HttpStatusCode.STATUS_JSON_ERROR;
        }
        return code;
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops two threads
     * that both saw null from creating two instances.
     */
    public static HttpRequestManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpRequestManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads each stream as an X.509 certificate into an empty in-memory keystore under the aliases
     * "0", "1" and so on. It then builds a TLSv1.2 context whose trust anchors are only those
     * certificates, wrapped in Tls12SocketFactory. Each stream is closed after it is read. Any
     * exception is printed and null is returned.
     */
    public SSLSocketFactory createCertificates(InputStream... certificates) {
        SSLSocketFactory tempFactory = null;
        try {
            cerList = new ArrayList<>();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty keystore; setCertificateEntry throws if the
            // keystore was never loaded.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                Certificate cert = certificateFactory.generateCertificate(certificate);
                keyStore.setCertificateEntry(certificateAlias, cert);
                // Certificates from an X.509 CertificateFactory are X509Certificate instances, so
                // this cast holds.
                cerList.add((X509Certificate) cert);
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            tempFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * A null KeyStore makes the trust manager factory use the platform's default CA set. The
     * result is the factory the constructor stores, or null if any step throws.
     */
    public SSLSocketFactory createNoCheckManager() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());

            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    /**
     * Builds the same keystore as createCertificates, but uses a plain "TLS" context without the
     * Tls12SocketFactory wrapper and leaves cerList untouched.
     */
    public SSLSocketFactory createOldMethodCertificates(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    /**
     * Queues one attempt on the cached thread pool. A retry calls this method again, so the
     * request's curTryTime carries the attempt count across calls. Callbacks always run through
     * the app handler.
     */
    void executeRequest(final BaseRequest request) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String responseJson;
                Object result;
                boolean success = false;
                int statusCode = -1;
                String errorMsg = "";
                try {
                    // Only a 200 counts as a response to convert; any other code, including other
                    // 2xx codes, takes the error branch below.
                    Response response = createClient(request.isHttps()).newCall(request.getRequest()).execute();
                    statusCode = response.code();
                    if (statusCode == 200) {
                        // string() reads the whole body and closes it.
                        responseJson = response.body().string();
                        result = responseJson;
                        Type type = request.getConvertType();
                        Class clazz = request.getCovertClass();
                        boolean decryptSuccess = true;
                        // decrypt returns "" on any failure, so empty text is what marks a failed
                        // decryption here.
                        if (request.isNeedDecrypt()) {
                            responseJson = decrypt(responseJson);
                            result = responseJson;
                            decryptSuccess = !TextUtils.isEmpty(responseJson);
                        }
                        if (decryptSuccess) {
                            if (type != null) {
                                result = new Gson().fromJson(responseJson, type);
                            } else if (clazz != null && !clazz.getName().equals("java.lang.String")) {
                                result = new Gson().fromJson(responseJson, clazz);
                            }
                            // success is set even when Gson returns null, for example for an empty
                            // body, so no retry happens; the callback then gets onFail with
                            // STATUS_EMPTY_DATA (601).
                            success = true;
                            final Object resData = result;
                            //此处为callback结果回调
                            AppLike.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resData != null) {
                                        request.getCallback().onSuccess(resData);
                                    } else {
                                        request.getCallback().onFail(HttpStatusCode.STATUS_EMPTY_DATA, "");
                                    }
                                }
                            });
                        }
                        // Of these cases, only the undecryptable one still reaches the finally
                        // block with success false; it is retried or reported as STATUS_UNDECRYPT
                        // (600).
                        if (decryptSuccess && result != null) {
                            statusCode = response.code();
                        } else if (!decryptSuccess) {
                            statusCode = HttpStatusCode.STATUS_UNDECRYPT;
                        } else {
                            statusCode = HttpStatusCode.STATUS_EMPTY_DATA;
                        }
                    } else {
                        errorMsg = response.message();
                        // The body is not read on this path, so closing it frees the connection.
                        response.close();
                        // Codes below 500 (such as 304 or 404) set maxTryTime to -1, so the
                        // finally block skips retrying and reports the failure at once. 5xx codes
                        // keep the server message and may be retried.
                        if (statusCode < 500) {
                            request.setMaxTryTime(-1);
                            errorMsg = "无更新数据";
                        }
                    }
                } catch (Exception e) {
                    // Gson's JsonSyntaxException also lands here, so a malformed body is retried
                    // like a network error.
                    statusCode = getExceptionCode(e);
                    errorMsg = e.toString();
                    e.printStackTrace();
                } finally {
                    if (!success) {
                        // With curTryTime 0 and maxTryTime 2, the first failure sets curTryTime to
                        // 1 and waits 2^1*1000 = 2000 ms. The second sets it to 2 and waits 4000
                        // ms. The third fails this check and calls onFail.
                        if (request.getCurTryTime() + 1 <= request.getMaxTryTime()) {
                            request.setCurTryTime(request.getCurTryTime() + 1);
                            int retrySeconds = (int) Math.pow(2, request.getCurTryTime()) * 1000;
                            Log.i(TAG, "request error " + errorMsg);
                            Log.i(TAG, "retry request after " + retrySeconds);
                            // The wait happens on the handler, and the retry then goes back to the
                            // thread pool, so no pool thread is held during the delay.
                            AppLike.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    executeRequest(request);
                                }
                            }, retrySeconds);
                        } else {
                            final int finalCode = statusCode;
                            final String finalErrorMsg = errorMsg;
                            //此处为异步回调
                            AppLike.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    request.getCallback().onFail(finalCode, finalErrorMsg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread. It runs attempts from curTryTime to maxTryTime inclusive,
     * sleeping between them, and returns the last code, message, result and exception as a
     * ResultData. Unlike executeRequest, any 200 ends the loop even if decryption fails; errorCode
     * is then STATUS_UNDECRYPT and the result is the empty string.
     */
    ResultData executeRequestSync(BaseRequest request) {
        String resultMsg = null;
        Exception exception = null;
        Object result = null;
        int errorCode = 0;
        // 收到 200 后不再重试
        boolean success = false;
        // j is fixed at the start: with curTryTime 0 and maxTryTime 2 there are at most three
        // attempts. If curTryTime already exceeds maxTryTime, no attempt runs and code 0 is
        // returned with a null result.
        for (int i = request.getCurTryTime(), j = request.getMaxTryTime();
             i <= j; i++) {
            try {
                Response response = createClient(request.isHttps()).newCall(request.getRequest()).execute();
                errorCode = response.code();
                if (errorCode == 200) {
                    success = true;
                    result = response.body().string();
                    Type type = request.getConvertType();
                    Class clazz = request.getCovertClass();
                    boolean decryptSuccess = true;
                    if (request.isNeedDecrypt()) {
                        // The cast holds because result is still the body string at this point.
                        result = decrypt((String) result);
                        decryptSuccess = !TextUtils.isEmpty((String) result);
                    }
                    if (decryptSuccess) {
                        if (type != null) {
                            result = new Gson().fromJson((String) result, type);
                        } else if (clazz != null && !clazz.getName().equals("java.lang.String")) {
                            result = new Gson().fromJson((String) result, clazz);
                        }
                    }
                    if (decryptSuccess && result != null) {
                        errorCode = response.code();
                    } else if (!decryptSuccess) {
                        errorCode = HttpStatusCode.STATUS_UNDECRYPT;
                    } else {
                        errorCode = HttpStatusCode.STATUS_EMPTY_DATA;
                    }
                    resultMsg = "";
                    exception = null;
                } else {
                    result = null;
                    resultMsg = response.message();
                    response.close();
                    if (errorCode < 500) {
                        // Setting i past the maximum ends the loop after this pass, and the i < j
                        // check below also skips the sleep. Unlike the async path, maxTryTime
                        // itself is left unchanged.
                        i = request.getMaxTryTime() + 1;
                        resultMsg = "无更新数据";
                    }
                    success = false;
                }
            } catch (Exception e) {
                exception = e;
                errorCode = getExceptionCode(e);
                result = null;
                resultMsg = e.toString();
                e.printStackTrace();
            }
            // Only a 200 ends the loop early; errors and exceptions fall through to the wait.
            if (success)
                break;
            // 等待 2^i 秒后重试
            request.setCurTryTime(i + 1);
            // 204、205 时不等待
            if (errorCode != 204 && errorCode != 205) {
                // The delay is 2^curTryTime seconds in milliseconds: 2000 ms after the first
                // failure, then 4000 ms. A maxTryTime of 0 means a single attempt and no wait.
                long retrySeconds = (request.getMaxTryTime() == 0 ? 0 : (long)
                        (Math.pow(2, request.getCurTryTime()) * 1000));
                Log.i(TAG, "request error " + resultMsg);
                Log.i(TAG, "retry request after " + retrySeconds);
                // There is no sleep after the final attempt (i equal to j), so the method returns
                // right after the last failure.
                if (retrySeconds != 0 && i < j) {
                    try {
                        Thread.sleep(retrySeconds);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag so the caller can see it, and stops retrying
                        // with the latest result.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        // errorCode is 200 only when a non-null converted result was obtained; otherwise it holds
        // the HTTP code or a custom code from HttpStatusCode.
        return new ResultData(errorCode, resultMsg, result, exception);
    }
}
