/*
 * Receives onFocus when AliSpeech's shared audio focus is first taken and onBlur when it is fully
 * released.
 */
package com.alibaba.tv.ispeech.controller;

public interface IAudioFocusDelegate {
    void onFocus();
    void onBlur();
}
