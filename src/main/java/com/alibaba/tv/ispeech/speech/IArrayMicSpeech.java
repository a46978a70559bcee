/*
 * Speech machine with array-microphone control, recognition with optional dynamic keywords, and
 * cancelling of those keywords.
 */
package com.alibaba.tv.ispeech.speech;

import java.io.Serializable;
import java.util.List;

public interface IArrayMicSpeech extends ISpeechMachine {
    boolean isArrayMicEnable();

    void setArrayMicEnable(boolean enable);

    /**
     * 恢复hint
     */
    void resumeHint();

    /**
     * 语音识别-开始-动态关键词
     *
     * @param dynamicKeywords 动态关键词list
     */
    void startArrayMic(List<IArrayMicSpeech.DynamicKeyword> dynamicKeywords);

    /**
     * 取消动态关键词
     *
     * @param keepWuw true，关键词回调原有关键词，false，取消所有关键词
     */
    void cancelDynamicKeyword(boolean keepWuw);

    /**
     * 语音识别-开始
     */
    void startArrayMic();

    /**
     * Pairs keyword text with an int index. Both fields are final, and the class is Serializable
     * so lists of it can go into DynamicKeywords.
     */
    public class DynamicKeyword implements Serializable {
        public final String keyword;
        public final int index;

        public DynamicKeyword(String keyword, int index) {
            this.keyword = keyword;
            this.index = index;
        }
    }

}
