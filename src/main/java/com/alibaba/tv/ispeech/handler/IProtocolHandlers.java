/*
 * Declares one boolean callback that handles an NLU instruction with its keyword, action and input
 * source.
 */
package com.alibaba.tv.ispeech.handler;

import org.json.JSONObject;

public interface IProtocolHandlers {

    public boolean handleNluResult(String inputKeyword, JSONObject instruction, String action, int inputSource, int paramInt);
}
