/*
 * Integer ids choosing between the device microphone and array microphone.
 */
package com.alibaba.tv.ispeech.system;

public class AudioSource {
    public static final int DEVICE_MIC = 0;
    public static final int ARRAY_MIC = 1;
}
