/*
 * Holds one recognition or dialog result from an engine callback: a finish flag, a result code and
 * the raw result JSON.
 */
package com.alibaba.idst.nui;

/**
 * 识别或对话结果
 */
public class AsrResult {
    /**
     * 是否为最终结果
     */
    public boolean finish;
    /**
     * 结果码，0为成功
     */
    public int resultCode;
    /**
     * 结果JSON(header/payload)
     */
    public String asrResult;

    public AsrResult(boolean finish, int resultCode, String asrResult) {
        this.finish = finish;
        this.resultCode = resultCode;
        this.asrResult = asrResult;
    }
}
