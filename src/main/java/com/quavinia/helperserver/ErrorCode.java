/*
 * Result codes stored as a byte plus message; toEnum returns the constant whose code equals the
 * given int, else UNKNOWN, so toEnum(5) yields UNKNOWN.
 */
package com.quavinia.helperserver;

public enum ErrorCode {
    OK (1, "ok"),
    UNKNOWN (-1, "unknown");

    public final byte errorCode;
    public final String errorMsg;

    ErrorCode(int errorCode, String errorMsg) {
        this.errorMsg = errorMsg;
        this.errorCode = (byte) errorCode;
    }

    public static ErrorCode toEnum(int x) {
        for (ErrorCode code : values()) {
            if (code.errorCode == x) {
                return code;
            }
        }
        return UNKNOWN;
    }

}
