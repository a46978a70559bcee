/*
 * Callbacks for the start, success and failure of voiceprint registration, update and deletion.
 */
package com.alibaba.tv.ispeech.listener;

public interface IVoicePrintListener {

  void onRegisterStart();

  void onRegisterDone();

  void onRegisterFailed();

  void onUpdateStart();

  void onUpdateDone();

  void onUpdateFailed();

  void onDeleteDone();

  void onDeleteFailed();

}
