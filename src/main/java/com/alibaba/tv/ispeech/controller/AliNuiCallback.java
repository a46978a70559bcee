/*
 * Merges the three imported listener interfaces into one callback type and adds onError, which
 * takes an error code and message.
 */
package com.alibaba.tv.ispeech.controller;

import com.alibaba.tv.ispeech.listener.IAsrListener;
import com.alibaba.tv.ispeech.listener.INluListener;
import com.alibaba.tv.ispeech.listener.IRecordListener;

public interface AliNuiCallback extends IAsrListener, INluListener, IRecordListener {
    void onError(String error_code, String error_message );
}
