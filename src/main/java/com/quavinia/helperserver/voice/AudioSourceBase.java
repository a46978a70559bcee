/*
 * Implements b with open, close and write calls that do nothing and return 0, while readData pulls
 * one chunk from the subclass's readChunk and copies it into the caller's buffer.
 */
package com.quavinia.helperserver.voice;

import com.unisound.a.b;

public abstract class AudioSourceBase implements b {

    @Override
    public void closeAudioOut() {
        //nop
    }

    @Override
    public void closeAudioIn() {
        //nop
    }

    @Override
    public int openAudioIn() {
        //nop
        return 0;
    }

    @Override
    public int writeData(byte[] bytes, int length) {
        //nop
        return 0;
    }

    @Override
    public int readData(byte[] bytes, int len) {
        byte[] data = readChunk();
        if (data != null) {
            System.arraycopy(data, 0, bytes, 0, 1200);
            return bytes.length;
        }
        // A null chunk reports zero bytes read.
        return 0;
    }

    public abstract byte[] readChunk();

    @Override
    public int openAudioOut() {
        // nop
        return 0;
    }
}
