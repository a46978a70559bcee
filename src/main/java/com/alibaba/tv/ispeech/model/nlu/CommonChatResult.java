/*
 * Chat reply result with a string payload, kept only when there is message or spoken text.
 */
package com.alibaba.tv.ispeech.model.nlu;

public class CommonChatResult extends NluResult<String> {
}
