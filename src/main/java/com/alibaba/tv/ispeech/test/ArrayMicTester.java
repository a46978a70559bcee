/*
 * Runs an array-mic test by replaying files from a directory through LocalDebugAudioRecord, one at
 * a time on the main looper. start lists the wav and pcm files, shuffles them, switches the
 * engine's live array mic off and schedules the first file after 3 seconds. Each MSG_NEXT_FILE
 * loads the next file into the debug recorder and asks the engine to start array-mic debugging.
 * Stream callbacks schedule the next file after interval, and a timeout of interval plus 30
 * seconds moves on when no callback comes. stop cancels pending messages and switches the array
 * mic back on.
 */
package com.alibaba.tv.ispeech.test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.speech.IDSTSpeech;
import com.alibaba.tv.ispeech.system.IAudioRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArrayMicTester implements Handler.Callback, IArrayMicTester, IDebugAudioRecord.IStreamListener {

    private static final int MSG_NEXT_FILE = 1;
    /**
     * Posted by onBufferEnd, but this class does nothing when it is handled.
     */
    private static final int MSG_STREAM_END = 5;

    private final IDSTSpeech idstSpeech;
    private final AliSpeech aliSpeech;

    private Handler handler;
    private LocalDebugAudioRecord audioRecord;
    private String debugDir;
    private List<File> testFiles;
    private int index;
    private boolean running = false;
    /**
     * Pause after a stream ends before the next file starts; timeout adds 30 seconds as the
     * fallback for a file that produces no callback, and setInterval keeps the two in step.
     */
    private long interval = 8000;
    private long timeout = interval + 30000;

    public ArrayMicTester(AliSpeech speech) {
        aliSpeech = speech;
        idstSpeech = (IDSTSpeech) speech.getSpeech();
        audioRecord = new LocalDebugAudioRecord();
    }

    /**
     * Keeps at most one MSG_NEXT_FILE pending, so a stream callback replaces the timeout armed
     * when the file began; before start and after stop handler is null and nothing is scheduled.
     */
    private void scheduleNext(long delay) {
        if (handler != null) {
            handler.removeMessages(MSG_NEXT_FILE);
            handler.sendEmptyMessageDelayed(MSG_NEXT_FILE, delay);
            Log.i(LOG_TAG, "ArrayMicTester scheduleNext delayed=" + delay);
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
            // After the last file the list is reshuffled and replayed, so the test loops until
            // stop.
            if (index >= testFiles.size()) {
                if (testFiles.size() > 1) {
                    Collections.shuffle(testFiles);
                }
                Log.i(LOG_TAG, "ArrayMicTester debugFiles=" + testFiles);
                index = 0;
            }

            // Closes any stream still open without calling onEnd, so switching files does not
            // schedule an extra step.
            audioRecord.destroyStream(false);

            File testFile = testFiles.get(index);
            Log.i(LOG_TAG, "ArrayMicTester start test file=" + testFile);
            audioRecord.setDebugFile(testFile.getAbsolutePath());
            // Armed before the engine is asked to start, so a file that never produces a callback
            // still advances.
            scheduleNext(timeout);
            // index advances only when the engine accepts the start; otherwise the same file is
            // tried again when the timeout fires.
            if (idstSpeech.startArrayMicDebug()) {
                index++;
            }
        } else if (msg.what == MSG_STREAM_END) {
        }

        return true;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBufferEnd() {
        Log.i(LOG_TAG, "ArrayMicTester onBufferEnd");
        // Besides rescheduling, replaces any pending stream-end notice with one due 5 ms later.
        scheduleNext(interval);
        handler.removeMessages(MSG_STREAM_END);
        handler.sendEmptyMessageDelayed(MSG_STREAM_END, 5);
    }

    @Override
    public void onEnd() {
        Log.i(LOG_TAG, "ArrayMicTester onEnd");
        scheduleNext(interval);
    }

    @Override
    public void onError() {
        Log.i(LOG_TAG, "ArrayMicTester onError");
        scheduleNext(interval);
    }

    @Override
    public void onStart() {
        Log.i(LOG_TAG, "ArrayMicTester onStart");
    }

    @Override
    public void setDebugDir(String dir) {

        // The directory can change only while stopped, because start reads it once.
        if (running) {
            throw new IllegalStateException("Tester is running.");
        }
        debugDir = dir;
    }

    @Override
    public void setInterval(long millis) {
        // Values under 1000 ms are rejected; for example 5000 sets interval to 5000 and timeout to
        // 35000.
        if (millis < 1000) {
            throw new IllegalArgumentException("Interval must be >= 1000ms.");
        }
        interval = millis;
        timeout = millis + 30000;
    }

    @Override
    public void setTestAction(ITestAction action) {
        // NOOP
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
        // Only readable, non-hidden wav or pcm files are taken, never directories; listFiles
        // returns null when the path cannot be listed as a directory.
        File[] files = testDir.listFiles(new TestFileFilter(false));
        if (files == null || files.length <= 0) {
            throw new RuntimeException("No test files in dir " + debugDir);
        }

        // The clone is wrapped in a fixed-size list, which shuffle can still reorder in place.
        testFiles = Arrays.asList(files.clone());
        if (testFiles.size() > 1) {
            Collections.shuffle(testFiles);
        }
        Log.i(LOG_TAG, "ArrayMicTester debugFiles=" + testFiles);
        index = 0;

        audioRecord.setStreamListener(this);
        handler = new Handler(Looper.getMainLooper(), this);
        scheduleNext(3000L);
        // The live array mic stays off for the whole test and only stop turns it back on.
        idstSpeech.setArrayMicEnable(false);
        Log.i(LOG_TAG, "ArrayMicTester start test.");
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (handler != null) {
            // Removing every message cancels both the next file and any stream-end notice, so no
            // step runs after stop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        testFiles = null;
        audioRecord.setStreamListener(null);
        idstSpeech.setArrayMicEnable(true);
        Log.i(LOG_TAG, "ArrayMicTester stop test.");
    }
}
