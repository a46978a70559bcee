package com.alibaba.tv.ispeech.listener;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.KwsResult;

/**
 * Receives NUI SDK events and errors. Returning true from the event callback leaves the rest of
 * recognition to the SDK.
 */
public interface INuiCallback {

	/**
	 * NUI SDK事件回调通知
	 * @param event 回调事件，具体见Constants定义
	 * @param resultCode 结果码
	 * @param kwsResult 唤醒结果，具体见KwsResult定义
	 * @param asrResult 识别结果，具体见AsrResult定义
	 * @return true为由SDK进行后续识别处理
	 */
	boolean onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2,
			KwsResult kwsResult, AsrResult asrResult);

	/**
	 * 错误回调
	 * @param errorCode 错误码
	 * @param errorMessage 错误消息原因
	 * @param vprintInfo 声纹信息
	 */
	void onError(int errorCode, String errorMessage, String vprintInfo);

}
