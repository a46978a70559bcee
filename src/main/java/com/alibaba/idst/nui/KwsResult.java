/*
 * Wraps a wake-word result, converting the engine's integer type through WuwType.fromInt so that
 * unknown codes become null.
 */
package com.alibaba.idst.nui;

/**
 * 唤醒结果
 */
public class KwsResult {
    /**
     * 唤醒词类型，类型值未知时为null
     */
    public Constants.WuwType type;
    /**
     * 唤醒结果JSON，带word(唤醒词)和type等
     */
    public String kws;

    public KwsResult(int type, String kws) {
        this.type = Constants.WuwType.fromInt(type);
        this.kws = kws;
    }
}
