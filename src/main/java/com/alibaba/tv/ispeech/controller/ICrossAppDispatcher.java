/*
 * Cross-app dispatch contract: AliSpeech reports talk start and stop, volume and streamed ASR
 * text, treats a true onStream return as consumed, and forwards background-app registration.
 */
package com.alibaba.tv.ispeech.controller;

import com.alibaba.tv.ispeech.model.FeedBackModel;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

public interface ICrossAppDispatcher {
    void onTalkStart();
    boolean onStream(String s, boolean last);
    void onVolume(int vol);
    void onTalkStop();
    FeedBackModel onNluResult(NluResult<?> nluResult);

    void setUiCallback(ICrossAppUICallback crossAppUICallback);

    void registBackgroundApps(String pkg);

    void unRegistBackgroundApps(String pkg);
}
