package com.alibaba.tv.ispeech.listener;

/**
 * Receives intermediate speech recognition text from the offline or online engine.
 */
public interface IAsrListener {

	/**
	 * 识别中间结果回调通知
	 * @param text 识别结果
	 * @param offline true为离线结果，false为在线结果
	 */
	void onStream(String text, boolean offline);

}
