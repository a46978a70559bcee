/*
 * UI callback for ASR and NLU feedback, each with a FeedBackModel; AliSpeech passes it to the
 * dispatcher.
 */
package com.alibaba.tv.ispeech.controller;

import com.alibaba.tv.ispeech.model.FeedBackModel;

public interface ICrossAppUICallback {
    void onAsrFeedback(String utterance, String describe, FeedBackModel feedBackModel);

    void onNluFeedback(String code, FeedBackModel feedBackModel);
}
