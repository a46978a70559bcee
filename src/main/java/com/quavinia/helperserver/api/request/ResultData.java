package com.quavinia.helperserver.api.request;

/**
 * Outcome of a blocking request (BaseRequest.executeSync). code is the HTTP status or one of the
 * HttpStatusCode values; data is the decrypted text or the object Gson made from it, null on
 * failure; exception is the one that ended the last try, if any.
 */
public class ResultData {
    private int code;
    private String msg;
    private Object data;
    private Exception exception;

    public ResultData(int code, String msg, Object data, Exception exception) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ResultData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", exception=" + exception +
                '}';
    }
}
