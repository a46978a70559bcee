/*
 * Receives CloudAsrKernel's start, result and error notifications, so implementations must cope
 * with calls from either the kernel thread or the network thread.
 */
package com.quavador.cloudasr;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * CloudAsrKernel 的回调，在内核线程或网络线程上调用
 */
public interface AsrListener {
    /**
     * 内核初始化完成，status 为 0
     */
    void onBegin(int status);

    void onResult(AIResult result);

    void onError(AIError error);
}
