/*
 * Session interface that AliSpeech implements, extending ISession with no members of its own.
 */
package com.alibaba.tv.ispeech.controller;

import com.alibaba.tv.ispeech.speech.ISession;

public interface ISessionManager extends ISession{
}
