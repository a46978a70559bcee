/*
 * Single-method contract that turns a raw response JSON into an NluResult subtype.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.nlu.NluResult;

import org.json.JSONObject;

public interface INluParser<T extends NluResult> {

    public T parse(JSONObject rawData);

}
