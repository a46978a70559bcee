/*
 * Carries one engine result: its type, record id, payload object and whether it is the final one.
 * bundleResults is the only way to set the first three, and last stays false until setLast is
 * called.
 */
package com.quavador;

/**
 * 引擎返回结果：结果类型、录音 id、结果内容（服务端返回的 JSON 文本），以及是否为最终结果
 */
public class AIResult {
    private int resultType;
    private String recordId;
    private Object resultObject;
    private boolean last;

    public static AIResult bundleResults(int resultType, String recordId, Object resultObject) {
        AIResult result = new AIResult();
        result.resultType = resultType;
        result.recordId = recordId;
        result.resultObject = resultObject;
        return result;
    }

    public int getResultType() {
        return resultType;
    }

    public String getRecordId() {
        return recordId;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public String toString() {
        // The payload is printed through string concatenation, so a JSON text payload appears as
        // it is.
        return "AIResult{recordId=" + recordId + ", last=" + last + ", result=" + resultObject + "}";
    }
}
