/*
 * Callbacks for recording start, end, error codes and wave volume.
 */
package com.alibaba.tv.ispeech.listener;

public interface IRecordListener {

  void onRecordStart();

  void onRecordError(int errorCode);

  void onRecordEnd();

  void onVolume(int wave);

}
