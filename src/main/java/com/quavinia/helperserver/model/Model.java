/*
 * Base class for the response models. It holds a start time, the keyword, the text to show or
 * speak to the user, a TypeCode and an ErrorCode. The fields are package-private, so subclasses in
 * this package can read them directly as well as through the accessors.
 */
package com.quavinia.helperserver.model;

import com.quavinia.helperserver.ErrorCode;

public class Model {
    /**
     * Stored as a plain long, and nothing here sets it, so it stays 0 until setStartTime is
     * called.
     */
    long startTime;
    String keyword;
    String speakStr;//对应的展示给用户说话的内容
    TypeCode typeCode;
    ErrorCode errorCode;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSpeakStr() {
        return speakStr;
    }

    public void setSpeakStr(String speakStr) {
        this.speakStr = speakStr;
    }

    public TypeCode getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(TypeCode typeCode) {
        this.typeCode = typeCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
