/*
 * Runs a local speech test by replaying wav and pcm files from a directory through
 * LocalDebugAudioRecord on the main looper. start shuffles the files and schedules the first one
 * after 3 seconds. Each MSG_NEXT_FILE loads the next file into the recorder and calls the test
 * action's onSpeechStart. When a stream runs out, onBufferEnd schedules the next file after
 * interval and triggers onSpeechEnd 5 ms later. A timeout of interval plus 30 seconds advances the
 * loop anyway.
 */
package com.alibaba.tv.ispeech.test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.system.IAudioRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LocalTester implements Handler.Callback, IDebugAudioRecord.IStreamListener, ILocalTester {

    private static final int MSG_NEXT_FILE = 1;
    private static final int MSG_STREAM_END = 5;

    private Handler handler;
    private LocalDebugAudioRecord audioRecord;
    private String debugDir;
    private List<File> testFiles;
    private int index;
    private ITestAction testAction;
    private boolean running = false;
    private long interval = 8000;
    private long timeout = interval + 30000;

    public LocalTester(AliSpeech speech) {
        audioRecord = new LocalDebugAudioRecord();
    }

    /**
     * Keeps a single pending MSG_NEXT_FILE, so a stream callback replaces the timeout armed when
     * the file began; before start or after stop it does nothing.
     */
    private void scheduleNext(long delay) {
        if (handler != null) {
            handler.removeMessages(MSG_NEXT_FILE);
            handler.sendEmptyMessageDelayed(MSG_NEXT_FILE, delay);
            Log.i(LOG_TAG, "LocalTester scheduleNext delayed=" + delay);
        }
    }

    @Override
    public IAudioRecord getDebugRecord() {
        return audioRecord;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_NEXT_FILE) {
            if (testFiles == null || testFiles.size() == 0) {
                return true;
            }
            // Wraps around with a fresh shuffle, so the loop runs until stop.
            if (index >= testFiles.size()) {
                if (testFiles.size() > 1) {
                    Collections.shuffle(testFiles);
                }
                Log.i(LOG_TAG, "LocalTester debugFiles=" + testFiles);
                index = 0;
            }

            // Closes the previous stream without onEnd, which would otherwise schedule yet another
            // step.
            audioRecord.destroyStream(false);

            File testFile = testFiles.get(index);
            Log.i(LOG_TAG, "LocalTester start test file=" + testFile);
            audioRecord.setDebugFile(testFile.getAbsolutePath());
            // Armed before onSpeechStart, so a file that never ends still advances once the
            // timeout passes.
            scheduleNext(timeout);
            if (testAction != null) {
                testAction.onSpeechStart();
            }
            // Unlike ArrayMicTester, index always advances here, so a failing file is not retried
            // at once.
            index++;
        } else if (msg.what == MSG_STREAM_END) {
            // Reached 5 ms after onBufferEnd, so the action hears the end of speech just after the
            // file runs out.
            if (testAction != null) {
                testAction.onSpeechEnd();
            }
        }

        return true;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBufferEnd() {
        Log.i(LOG_TAG, "LocalTester onBufferEnd");
        scheduleNext(interval);
        // Removing first keeps at most one end notice pending when buffer ends come close
        // together.
        handler.removeMessages(MSG_STREAM_END);
        handler.sendEmptyMessageDelayed(MSG_STREAM_END, 5);
    }

    @Override
    public void onEnd() {
        Log.i(LOG_TAG, "LocalTester onEnd");
        // Also fires when the stream closes at the end of the file, and reschedules with the same
        // interval.
        scheduleNext(interval);
    }

    @Override
    public void onError() {
        Log.i(LOG_TAG, "LocalTester onError");
        scheduleNext(interval);
    }

    @Override
    public void onStart() {
        Log.i(LOG_TAG, "LocalTester onStart");
    }

    @Override
    public void setDebugDir(String dir) {
        if (running) {
            throw new IllegalStateException("Tester is running.");
        }
        debugDir = dir;
    }

    @Override
    public void setInterval(long millis) {
        // For example 5000 sets interval to 5000 and timeout to 35000.
        if (millis < 1000) {
            throw new IllegalArgumentException("Interval must be >= 1000ms.");
        }
        interval = millis;
        timeout = millis + 30000;
    }

    @Override
    public void setTestAction(ITestAction action) {
        // May be null; handleMessage then skips both speech callbacks.
        testAction = action;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (debugDir == null) {
            throw new IllegalStateException("DebugDir is null.");
        }

        File testDir = new File(debugDir);
        // Directories are excluded, and a null listing means the path could not be read as a
        // directory.
        File[] files = testDir.listFiles(new TestFileFilter(false));
        if (files == null || files.length <= 0) {
            throw new RuntimeException("No test files in dir " + debugDir);
        }

        // The clone is wrapped in a fixed-size list, which shuffle can still reorder in place.
        testFiles = Arrays.asList(files.clone());
        if (testFiles.size() > 1) {
            Collections.shuffle(testFiles);
        }
        Log.i(LOG_TAG, "LocalTester debugFiles=" + testFiles);
        index = 0;

        audioRecord.setStreamListener(this);
        handler = new Handler(Looper.getMainLooper(), this);
        scheduleNext(3000L);
        Log.i(LOG_TAG, "LocalTester start test.");
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (handler != null) {
            // Clearing every message also cancels a pending onSpeechEnd.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        testFiles = null;
        audioRecord.setStreamListener(null);
        Log.i(LOG_TAG, "LocalTester stop test.");
    }
}
