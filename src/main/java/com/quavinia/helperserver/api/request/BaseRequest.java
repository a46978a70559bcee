/*
 * Base for HTTP requests whose subclasses supply the URL and the method, built on OkHttp. Callers
 * first set params, headers and, for POST, a form body; then execute or executeSync records the
 * target type or class and the callback, builds the Request, and hands this object to
 * HttpRequestManager. The manager later reads the built Request, the conversion target, the
 * callback and the retry counters from here. Params are always put into the URL query string,
 * whatever the method.
 */
package com.quavinia.helperserver.api.request;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest {
    //尝试次数
    private int maxTryTime = 3;
    private int curTryTime = 0;
    private boolean hasNeedCommonParam = true;
    private boolean isNeedDecrypt = true;
    private boolean isReportError = false;
    private Request.Builder requestBuild;
    private HashMap<String, Object> params;
    private HashMap<String, Object> headers;
    private RequestBody requestBody;
    private com.quavinia.helperserver.api.request.ResultCallback callback;
    private Type type;
    private Class clazz;
    /**
     * 请求的url
     */
    public abstract String url();

    /**
     * Rebuilds the Request for a new URL using the params, headers and body currently set.
     */
    public void resetUrl(String url) {
        createRequestBuilder(url);
    }

    /**
     * 请求方式
     */
    public abstract int method();

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setHeaders(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    public boolean isNeedDecrypt() {
        return isNeedDecrypt;
    }

    public void setNeedDecrypt(boolean needDecrypt) {
        isNeedDecrypt = needDecrypt;
    }

    public boolean isReportError() {
        return isReportError;
    }

    public void setReportError(boolean reportError) {
        isReportError = reportError;
    }

    /**
     * Turns the map into a form body, leaving out null values; an empty or null map leaves any
     * earlier body in place.
     */
    public void setRequestBody(HashMap<String, Object> params) {
        try {
            if (null != params && params.size() > 0) {
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    Object val = params.get(key);
                    if (null != val) {
                        builder.add(key, val.toString());
                    }
                }
                requestBody = builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Request: each param is appended as key=value with a UTF-8 URL-encoded value, for
     * example base "s/q" with {k:"a b"} becomes "s/q?k=a+b". Key order follows HashMap iteration.
     */
    private void createRequestBuilder(String url) {
        int method = method();
        if (null != params && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = null;
                try {
                    // A null param value becomes the text "null" through string concatenation.
                    value = URLEncoder.encode(params.get(key) + "", "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url += (url.contains("?") ? "&" : "?") + key + "=" + value;
            }
        }

        requestBuild = new Request.Builder().url(url);


        if (method == HttpMethod.GET) {
            requestBuild.get();
        } else if (method == HttpMethod.POST) {
            // POST sends whatever setRequestBody built, so that call must come before execute.
            requestBuild.post(requestBody);
        }


        if (null != headers && headers.size() > 0) {
            for (String key : headers.keySet()) {
                Object value = headers.get(key);
                // A null header value is sent as an empty string.
                requestBuild.addHeader(key, null == value ? "" : value.toString());
            }
        }

        //请求头
        requestBuild.addHeader("Cache-Control", "no-store");

        // Added after the caller's headers, so these two are always present.
        requestBuild.addHeader("Connection", "close");
    }

    public int getMaxTryTime() {
        return maxTryTime;
    }

    public void setMaxTryTime(int maxTryTime) {
        this.maxTryTime = maxTryTime;
    }

    public int getCurTryTime() {
        return curTryTime;
    }

    public void setCurTryTime(int curTryTime) {
        this.curTryTime = curTryTime;
    }

    /**
     * 异步执行
     *
     * @param covertClass
     * @param callback
     */
    public void execute(final Class covertClass, ResultCallback callback) {
        // With a null callback nothing is built or sent.
        if (null != callback) {
            wrapperData(null, covertClass, callback);
            HttpRequestManager.getInstance().executeRequest(this);
        }
    }

    public void execute(final Type type, ResultCallback callback) {
        if (null != callback) {
            wrapperData(type, null, callback);
            HttpRequestManager.getInstance().executeRequest(this);
        }
    }

    /**
     * Runs without a callback and returns the manager's result directly.
     */
    public ResultData executeSync(final Type type) {
        wrapperData(type, null, null);
        return HttpRequestManager.getInstance().executeRequestSync(this);
    }

    public ResultData executeSync(final Class covertClass) {
        wrapperData(null, covertClass, null);
        return HttpRequestManager.getInstance().executeRequestSync(this);
    }

    private void wrapperData(Type type, Class covertClass, ResultCallback callback) {
        this.type = type;
        this.clazz = covertClass;
        this.callback = callback;
        // The Request is built here, so params, headers and body set after this call only take
        // effect through resetUrl.
        createRequestBuilder(url());
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public boolean isHttps() {
        // Checks the base URL from url(), not the final URL with query params added.
        return !TextUtils.isEmpty(url()) && url().startsWith("https://");
    }

    public Type getConvertType() {
        return type;
    }

    public Class getCovertClass() {
        return clazz;
    }

    public void setHasNeedCommonParam(boolean hasNeedCommonParam) {
        this.hasNeedCommonParam = hasNeedCommonParam;
    }

    /**
     * requestBuild is only assigned in createRequestBuilder, so this needs execute, executeSync or
     * resetUrl to have run first.
     */
    public Request getRequest() {

        return requestBuild.build();
    }


}
