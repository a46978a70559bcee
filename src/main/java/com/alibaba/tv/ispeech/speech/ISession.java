/*
 * Session contract: an id, a session string per input, and a reset. The inputs are coded 0, 1 and
 * 3.
 */
package com.alibaba.tv.ispeech.speech;

public interface ISession {
    int INPUT_REMOTE_CONTROL = 0;
    int INPUT_REMOTE_TV = 1;
    int INPUT_MICROPHONES = 3;

    int getSessionId();

    String getSession(int input);

    void resetSession();
}
