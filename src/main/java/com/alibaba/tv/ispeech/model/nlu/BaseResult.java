/*
 * NLU result whose data payload is a plain string, with no extra fields.
 */
package com.alibaba.tv.ispeech.model.nlu;

public class BaseResult extends NluResult<String> {
}
