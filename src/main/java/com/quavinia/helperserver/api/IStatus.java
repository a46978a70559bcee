/*
 * Integer status codes for the voice flow, plus WHAT_MESSAGE_STATUS. All eleven values differ, so
 * each can be matched on its own.
 */
package com.quavinia.helperserver.api;

public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 7;
    int STATUS_ASR_FINISHED = 8;
    int STATUS_ERROR_FINISHED = 9;
    int STATUS_RUNNING =6;

    //应用被关闭
    int STATUS_STOPPED = 10;
    //等待优先级较高的程序关闭
    int STATUS_WAITING_READY = 9002;
    int WHAT_MESSAGE_STATUS = 9001;
}
