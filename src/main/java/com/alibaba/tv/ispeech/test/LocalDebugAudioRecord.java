/*
 * Plays a test file as recorder input. start opens the file chosen through setDebugFile and
 * readData copies bytes from it. The end of the file or a read error closes the stream and
 * notifies the listener. The testers choose the file and react to these callbacks, so the listener
 * is the only channel through which progress is reported.
 */
package com.alibaba.tv.ispeech.test;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tv.ispeech.system.SpeechAudioRecord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 测试音频采集
 * 读文件
 *
 */
public class LocalDebugAudioRecord implements IDebugAudioRecord {

    private static final String TAG = "SpeechTester";

    private InputStream inputStream;
    private String debugFile;
    private IStreamListener streamListener;

    @Override
    public void destroy() {
        destroyStream(true);
    }

    /**
     * onEnd fires only when a stream was really open and notify is true, so closing an already
     * closed recorder is silent.
     */
    void destroyStream(boolean notify) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignore) {
            }
            inputStream = null;
            if (notify && streamListener != null) {
                streamListener.onEnd();
            }
        }
    }

    @Override
    public int getId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getVoiceVolume(byte[] audioBuffer, int size) {
        return SpeechAudioRecord.getVoiceVolumeII(audioBuffer, size);
    }

    @Override
    public void pause() {
    }

    @Override
    public int readData(byte[] buffer, int offset) {
        int read = 0;
        if (inputStream != null) {
            read = -1;
            try {
                // The second argument serves as the byte count, and that same count is returned
                // whether or not it was filled; with no stream open, read stays 0 and the buffer
                // is left as it was.
                read = inputStream.read(buffer, 0, offset);
            } catch (IOException ignore) {
            }
        }
        // End of file (-1) or an IOException first closes the stream with onEnd and then reports
        // onBufferEnd, so the listener gets both calls.
        if (read < 0) {
            destroyStream(true);
            if (streamListener != null) {
                streamListener.onBufferEnd();
            }
        }
        return offset;
    }

    @Override
    public void setDebugFile(String filename) {
        if (TextUtils.equals(debugFile, filename)) {
            return;
        }
        debugFile = filename;
    }

    @Override
    public void setStreamListener(IStreamListener l) {
        streamListener = l;
    }

    @Override
    public void start() {
        // Drops any earlier stream silently; a file that cannot be opened reports onError and
        // leaves no stream, so readData then supplies no data.
        destroyStream(false);
        if (debugFile == null) {
            return;
        }
        try {
            inputStream = new FileInputStream(debugFile);
        } catch (IOException e) {
            Log.w(TAG, "Read testFile " + debugFile + "   failed.", e);
            if (streamListener != null) {
                streamListener.onError();
            }
        }
        if (inputStream == null) {
            return;
        }

        if (streamListener != null) {
            streamListener.onStart();
        }
    }
}
