package com.alibaba.tv.ispeech.listener;

import org.json.JSONObject;

/**
 * Receives the final recognized text with its command or skill result.
 */
public interface INluListener {

	/**
	 * NLU识别结果通知
	 * @param text 最终识别结果
	 * @param json 指令或者技能结果
	 * @param type data:指令 skill:技能
	 * @param code_skill code_param
	 * @param code_guide code_guide
	 */
	void onSpeechResult(String text, JSONObject json, String type, int code_skill, int code_guide);
}
