/*
 * Declares the settings a host supplies to the speech code: credentials and keys, device and
 * location data, server addresses, voiceprint ids, debug and far-field flags.
 */
package com.alibaba.tv.ispeech.system;

import java.util.Map;

public interface IRunEnvironment {
	String getToken();
	boolean isDebugMode();
	String getCity();
	Map<String, String> getInstalledAppsForISpeech();	
	boolean requestUpdateUserData();
	String getDeviceId();
	String getUrl();
	int getLicense();
	String getSpeechPlatformKey();
	Map<String,String> getSpeechParams();
	String getHost();
	String getVprServiceId();
	String getVprGroupId();
	String getFarFieldMode();
	String getAppKey();
}
