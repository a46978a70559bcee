package com.alibaba.tv.ispeech.system;

public interface IRecordManager extends IAudioRecord{

	/**
	 * Reports which AudioSource constant is currently in use.
	 */
	public int getCurrentAudioSource();
	
	/**
	 * choose which audio source to use
	 * @param sourceId  AudioSource.DEVICE_MIC or AudioSource.ARRAY_MIC
	 * @return true if success, left return false;
	 */
	public boolean selectAudioSource(int sourceId);
}
