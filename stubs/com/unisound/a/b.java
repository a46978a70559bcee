// Stand-in for the audio source interface of the Unisound speech SDK (com.unisound.a), outside
// code that no registry serves. Called members only.
package com.unisound.a;

public interface b {
    int openAudioIn();

    int openAudioOut();

    /** Fills buffer with up to len bytes of 16 kHz 16-bit mono PCM; returns the count, 0 if none. */
    int readData(byte[] buffer, int len);

    int writeData(byte[] buffer, int len);

    void closeAudioIn();

    void closeAudioOut();
}
