/*
 * Serializable holder that keeps the given keyword list under the field name word_list.
 */
package com.alibaba.tv.ispeech.speech;

import java.io.Serializable;
import java.util.List;

final class DynamicKeywords implements Serializable {
    public final List<IArrayMicSpeech.DynamicKeyword> word_list;

    DynamicKeywords(List<IArrayMicSpeech.DynamicKeyword> word_list) {
        this.word_list = word_list;
    }

}
