package com.alibaba.tv.ispeech.system;

public interface IAudioRecord {
	/**
	 * @return the id of the record
	 */
	public int getId();
	/**
	 * 开始录音
	 */
	public void start();
	/**
	 * 暂停
	 */
	public void pause();
	/**
	 * @param audioData 音频队列申请的空间
	 * @param sizeInSamples 长度
	 * @return 队列具体长度
	 */
	public int readData(byte[] audioData,int sizeInSamples);
	/**
	 * release the record resource
	 */
	public void destroy();

	/**
	 * Gives a loudness value computed from the first bufferSize bytes of audioBuffer.
	 */
	public int getVoiceVolume(byte[] audioBuffer, int bufferSize);
}
