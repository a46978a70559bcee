/*
 * Lists the library's internal errors, each pairing a negative code from -1001 to -1006 with a
 * message key that callers read from the public fields.
 */
package com.alibaba.tv.ispeech.speech;

/**
 * 语音助手库内部错误码及错误信息，作为AliSpeechException的code和info抛给上层
 */
public enum Error {
    // 对话结果为空
    ERROR_DIALOG_RESULT_EMPTY(-1001, "error_dialog_result_empty"),
    // 对话结果解析失败
    ERROR_DIALOG_RESULT_PARSE(-1002, "error_dialog_result_parse"),
    // 对话结果处理失败
    ERROR_DIALOG_RESULT_PROCESS(-1003, "error_dialog_result_process"),
    // 识别结果只有一个字
    ERROR_ASR_ONE_WORD_ERROR(-1004, "error_asr_one_word_error"),
    // 识别出错
    ERROR_ASR_ERROR(-1005, "error_asr_error"),
    // 网络连接出错
    ERROR_NETWORK_ERROR(-1006, "error_network_error");

    /**
     * Each constant has a distinct code, so the code alone identifies the error.
     */
    public final int code;
    public final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
