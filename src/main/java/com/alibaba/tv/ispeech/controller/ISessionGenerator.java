/*
 * Session id contract: an id maps back to its input source and an index, and -1 means no session;
 * the four input constants name the sources.
 */
package com.alibaba.tv.ispeech.controller;

public interface ISessionGenerator {

    int SESSION_ID_INVALID = -1;
    int INPUT_REMOTE_CONTROL = 0;
    int INPUT_REMOTE_TV = 1;
    int INPUT_REMOTE_SPEAKER = 2;
    int INPUT_MICROPHONES = 3;

    int generateSessionId(int input);
    int remodelSessionId(int input);
    int getInput(int sessionId);
    int getIndex(int sessionId);
}
