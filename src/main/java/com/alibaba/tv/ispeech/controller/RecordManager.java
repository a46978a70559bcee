/*
 * Routes every recording call to one IAudioRecord, picked from a table keyed by audio source,
 * unless a debug record is set, which takes precedence. Source 0 holds the constructor's record
 * and cannot be replaced through addAudioRecord; only source 1 can be added or removed.
 * getCurrentRecord resolves the target on each call, so selectAudioSource and setDebugAudioRecord
 * take effect on the next pause, start, read or destroy. Exceptions from the delegate are logged
 * and swallowed.
 */
package com.alibaba.tv.ispeech.controller;

import android.util.Log;
import android.util.SparseArray;

import com.alibaba.tv.ispeech.system.IAudioRecord;
import com.alibaba.tv.ispeech.system.IRecordManager;

class RecordManager implements IRecordManager {
    private final IAudioRecord audioRecord;
    private final SparseArray<IAudioRecord> audioRecords = new SparseArray<IAudioRecord>();

    /**
     * selectAudioSource only stores 0 or 1, and only a source that has a record in audioRecords.
     */
    private volatile int currentAudioSource = 0;
    private IAudioRecord debugAudioRecord;

    RecordManager(final IAudioRecord audioRecord) {
        this.audioRecord = audioRecord;
        this.audioRecords.put(0, audioRecord);
    }

    /**
     * The debug record wins over the selected source; this returns null when the selected source's
     * record has been removed.
     */
    private IAudioRecord getCurrentRecord() {
        if (debugAudioRecord != null) {
            return debugAudioRecord;
        }
        return audioRecords.get(currentAudioSource);
    }

    void addAudioRecord(final int audioSource, final IAudioRecord audioRecord) {
        if (audioSource != 1) {
            throw new IllegalArgumentException("Can only add a array mic record.");
        } else {
            audioRecords.put(audioSource, audioRecord);
        }
    }

    @Override
    public void destroy() {
        final IAudioRecord record = getCurrentRecord();
        if (null != record) {
            try {
                record.destroy();
            } catch (Throwable e) {
                Log.w("ISpeech", "RecordManager.destroy", e);
            }
        }
    }

    @Override
    public int getCurrentAudioSource() {
        return currentAudioSource;
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public int getVoiceVolume(final byte[] data, int dataLength) {
        final IAudioRecord record = getCurrentRecord();
        return (null != record) ? record.getVoiceVolume(data, dataLength) : 0;
    }

    @Override
    public void pause() {
        final IAudioRecord record = getCurrentRecord();
        if (null != record) {
            try {
                record.pause();
            } catch (Throwable e) {
                Log.w("ISpeech", "RecordManager.pause", e);
            }
        }
    }

    @Override
    public int readData(final byte[] buffer, final int size) {
        // -1 is returned both when no record is current and when the read throws.
        int ret = -1;
        final IAudioRecord record = getCurrentRecord();
        if (null != record) {
            try {
                ret = record.readData(buffer, size);
            } catch (Throwable e) {
                Log.w("ISpeech", "RecordManager.readData", e);
            }
        }
        return ret;
    }

    /**
     * Destroys and drops the source-1 record but leaves currentAudioSource alone; if source 1 was
     * selected, later calls find no record and fall back to their null-record results.
     */
    void removeAudioRecord(final int audioSource) {
        if (audioSource != 1) {
            throw new IllegalArgumentException("Can only add a array mic record.");
        }
        IAudioRecord record = audioRecords.get(audioSource);
        if (null != record) {
            record.destroy();
            audioRecords.remove(audioSource);
        }
    }

    @Override
    public boolean selectAudioSource(int audioSource) {
        if (audioSource != 0 &&
                audioSource != 1) {
            return false;
        }
        // Reselecting the current source returns true without a lookup; switching requires a
        // registered record, otherwise the selection stays as it was.
        if (audioSource != currentAudioSource) {
            IAudioRecord record = audioRecords.get(audioSource);
            if (null == record) {
                return false;
            }
            currentAudioSource = audioSource;
        }
        return true;
    }

    void setDebugAudioRecord(final IAudioRecord debugAudioRecord) {
        // A previous debug record is destroyed unless the same instance is passed again; passing
        // null destroys it and hands control back to the source table.
        if (null != this.debugAudioRecord && this.debugAudioRecord != debugAudioRecord) {
            this.debugAudioRecord.destroy();
        }
        this.debugAudioRecord = debugAudioRecord;
        if (null != debugAudioRecord) {
            // 调试模式下释放普通AudioRecord。
            audioRecord.destroy();
        }
    }

    @Override
    public void start() {
        final IAudioRecord record = getCurrentRecord();
        if (null != record) {
            try {
                // Pause is issued before start every time; both share one catch, so an exception
                // from pause skips start.
                record.pause();
                record.start();
            } catch (Throwable e) {
                Log.w("ISpeech", "RecordManager.start", e);
            }
        }
    }
}
