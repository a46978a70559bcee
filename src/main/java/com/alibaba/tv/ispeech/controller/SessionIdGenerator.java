/*
 * Builds session ids that pack a process-wide counter into the low 16 bits and the audio source's
 * low 4 bits into bits 16 to 19, and unpacks them again. Example: counter 5 and audio 1 give
 * 0x10005; getIndex returns 5 and getInput returns 1.
 */
package com.alibaba.tv.ispeech.controller;

public class SessionIdGenerator implements ISessionGenerator {
    private static volatile int mAutoSessionId = 0;

    public static int getInputII(int sessionid) {
        return (sessionid >> 16) & 0xf;
    }

    @Override
    public int generateSessionId(int audio) {
        synchronized (SessionIdGenerator.class) {

            mAutoSessionId++;
            // Returned indexes stay between 0 and 65534, because reaching 65535 resets the counter
            // to 0.
            if (mAutoSessionId >= 65535) {
                mAutoSessionId = 0;
            }
            int audioSourceDigit = audio & 0xf;
            return mAutoSessionId | (audioSourceDigit << 16);
        }
    }

    @Override
    public int getIndex(int sessionid) {
        return (sessionid & 0xffff);
    }

    @Override
    public int getInput(int sessionid) {
        return getInputII(sessionid);
    }

    @Override
    public int remodelSessionId(int audioSource) {
        int audioSourceDigit = audioSource & 0xf;
        return mAutoSessionId | (audioSourceDigit << 16);
    }
}
