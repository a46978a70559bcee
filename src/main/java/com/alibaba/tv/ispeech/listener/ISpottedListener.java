/*
 * Callback for a wake word detection, with its index, text and error code.
 */
package com.alibaba.tv.ispeech.listener;

public interface ISpottedListener {

  void onKeyWordSpotted(int errorCode, int wakeupWordIndex, String wakeupWord);

}
