/*
 * Captures 16 kHz mono 16-bit PCM from an Android AudioRecord for the speech code, creating the
 * recorder on start() and releasing it on pause() or destroy(). prepare(), run from the
 * constructor, fixes a 1920-byte read chunk. When the platform minimum buffer is larger, prepare()
 * also sets up a cache that readData() fills with one big read and hands out in caller-sized
 * slices. Each start, read, pause and destroy also drives the SpeechAudioRecordDump singleton,
 * which copies read audio to a file when its debug property is on.
 */
package com.alibaba.tv.ispeech.system;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class SpeechAudioRecord implements IAudioRecord {
    private static final String TAG = "SpeechAudioRecord";

    private AudioRecord mAudioRecord;

    /**
     * Passed unchanged to the AudioRecord constructor as its audio source.
     */
    private int mAudioSource = AudioSource.ARRAY_MIC;

    private final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private final int mSampleRate = 16000; // hz

    private final int mCH = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Read chunk in bytes, set to 1920 by prepare(): 60 ms of 16 kHz 16-bit mono audio, since
     * 16000 × 2 × 0.06 = 1920.
     */
    private int mSuggest;

    private int mMinBufferSizeInBytes;

    private static final int SAMPLE_RATE = 16000;

    private boolean useCache = false;
    /**
     * Multiplier on mSuggest for both the recorder buffer and the cache size; it stays 1 unless
     * the cache is enabled.
     */
    private int rato = 1;

    private byte[] cacheBuffer;

    /**
     * Read position and count of unread bytes in cacheBuffer; right after a refill their sum is
     * the whole cache size.
     */
    private int offset;
    private int lenInCacheBuffer;

    public SpeechAudioRecord() {
        this(AudioSource.ARRAY_MIC);
    }

    public SpeechAudioRecord(int audioSource) {
        this.mAudioSource = audioSource;
        prepare();
    }

    /**
     * convert audioData to types of short
     *
     * @param audioData byte[] been recoreded
     * @param ret       length of the valid data
     * @return short array
     */
    public static short[] bytesToShorts(byte[] audioData, int ret) {
        // Only the first min(ret, length) bytes are viewed and read as little-endian 16-bit
        // samples, so an odd trailing byte is dropped, e.g. ret 5 yields 2 shorts.
        ByteBuffer bb = ByteBuffer.wrap(audioData, 0, Math.min(ret, audioData.length));
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer sb = bb.asShortBuffer();
        short[] shortBuf = new short[sb.remaining()];
        sb.get(shortBuf);
        return shortBuf;
    }

    /**
     * Smallest power of two, at least 2, whose multiple of suggest reaches minBufferSize: with
     * suggest 1920 and a minimum of 4096, 2 gives 3840 (too small), so 4 is returned for a
     * 7680-byte buffer.
     */
    private int findRato(int suggest, int minBufferSize) {
        int ret = 2;
        while (ret * suggest < minBufferSize) {
            ret *= 2;
        }
        return ret;
    }

    /**
     * 方法说明：获取音量
     *
     * @param audioData buffer
     * @param ret       数据长度
     */
    public static int getVoiceVolumeII(byte[] audioData, int ret) {
        // Mean square of the samples in decibels, 10·log10(energy/count); e.g. every sample at 100
        // gives mean 10000 and a result of 40. Each square fits an int (at most 32768² = 2^30)
        // before it is added to the long sum. All-zero samples give negative infinity, cast to
        // Integer.MIN_VALUE, and an empty buffer gives NaN, cast to 0.
        short[] shorts = bytesToShorts(audioData, ret);
        long energy = 0L;
        long count = shorts.length;

        for (short val : shorts) {
            energy += val * val;
        }
        Log.i(TAG, "energy=" + energy);
        double value = energy / (count * 1.0);
        value = 10.0 * Math.log10(value);

        return (int) value;
    }

    @Override
    public void destroy() {
        Log.i(TAG, "device mic stopped");
        // Clearing the cache counters makes the next readData refill instead of serving bytes left
        // over from the previous session.
        if (useCache) {
            offset = 0;
            lenInCacheBuffer = 0;
        }
        // Released without stop(), unlike pause(); afterwards start() has to build a new recorder.
        if (mAudioRecord != null) {
            Log.i(TAG, "release recorder audio source:" + mAudioSource);
            mAudioRecord.release();
            mAudioRecord = null;
        }

        if (SpeechAudioRecordDump.getInstance().isNeedDumpAudio()) {
            SpeechAudioRecordDump.getInstance().stopDump();
        }
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public int getVoiceVolume(byte[] audioBuffer, int bufferSize) {
        return getVoiceVolumeII(audioBuffer, bufferSize);
    }

    @Override
    public void pause() {

        // Stops and fully releases the recorder, so the next start() must construct and initialize
        // a new AudioRecord; unlike destroy(), the cache counters are kept.
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }

        if (SpeechAudioRecordDump.getInstance().isNeedDumpAudio()) {
            SpeechAudioRecordDump.getInstance().stopDump();
        }
    }

    int prepare() {
        mSuggest = 1920;

        // A negative error code from getMinBufferSize is never larger than 1920, so it leaves the
        // cache off.
        mMinBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log.i(TAG, "prepare with mSuggest=" + mSuggest + " mMinBufferSize=" + mMinBufferSizeInBytes);
        // The cache is only needed when the platform minimum exceeds one 1920-byte chunk;
        // otherwise readData reads the recorder directly with rato 1.
        if (mSuggest < mMinBufferSizeInBytes) {
            rato = findRato(mSuggest, mMinBufferSizeInBytes);
            useCache = true;
            cacheBuffer = new byte[rato * mSuggest];
            offset = 0;
            lenInCacheBuffer = 0;
            Log.i(TAG, "enable cache and use rato=" + rato + " mSuggest=" + mSuggest);
        } else {
            rato = 1;
        }

        return mSuggest;
    }

    @Override
    public int readData(byte[] audioData, int sizeInSamples) {
        int ret = 0;
        // Data come only from an initialized recorder; if start() failed, or after pause() or
        // destroy(), nothing is read, ret stays 0 and audioData keeps its old contents.
        if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            if (!useCache) {
                // sizeInSamples is a byte count here, because the byte[] overload of
                // AudioRecord.read is used.
                ret = mAudioRecord.read(audioData, 0, sizeInSamples);
            } else {
                // Serve from the cache while it holds a whole request: with a 7680-byte cache and
                // 1920-byte requests, one refill covers four calls.
                if (lenInCacheBuffer >= sizeInSamples) {
                    for (int i = 0, j = 0; j < sizeInSamples; j++) {
                        audioData[i++] = cacheBuffer[offset + j];
                    }
                    offset += sizeInSamples;
                    lenInCacheBuffer -= sizeInSamples;
                    ret = sizeInSamples;
                } else {
                    // A refill overwrites any remainder, so leftover bytes are dropped when the
                    // request size does not divide the cache size evenly.
                    if (lenInCacheBuffer != 0) {
                        Log.wtf(TAG, "len not equals 0 but " + lenInCacheBuffer);
                    }
                    int readLen = mAudioRecord.read(cacheBuffer, 0, rato * mSuggest);
                    offset = 0;
                    // The cache is marked full even when the read returned fewer bytes; the
                    // shortfall is only logged.
                    lenInCacheBuffer = rato * mSuggest;
                    if (readLen != lenInCacheBuffer) {
                        Log.w(TAG, "readLen=" + readLen + " but lenInCacheBuffer=" + lenInCacheBuffer);
                    }
                    // offset was just reset to 0, so this copies cache bytes 0 to sizeInSamples−1
                    // into the start of audioData.
                    int i = offset;
                    for (int j = 0; i < sizeInSamples; j++, i++) {
                        audioData[j] = cacheBuffer[i];
                    }
                    offset += sizeInSamples;
                    lenInCacheBuffer -= sizeInSamples;
                    ret = sizeInSamples;
                }
            }
        } else {
            Log.wtf(TAG, "audio record invalid");
        }

        // Dumps the requested length of audioData whether or not a read took place.
        if (SpeechAudioRecordDump.getInstance().isNeedDumpAudio()) {
            SpeechAudioRecordDump.getInstance().doDump(audioData, sizeInSamples);
        }

        Log.i(TAG, "ret=" + ret);
        // Callers always receive the requested length; the actual count in ret is only logged.
        return sizeInSamples;
    }

    @Override
    public void start() {
        Log.i(TAG, "bt recorder start");
        // The recorder is created only when absent, sized mSuggest*rato bytes, so start() after
        // pause() or destroy() builds a new one, while a repeated start() just calls
        // startRecording again.
        if (mAudioRecord == null) {
            Log.i(TAG, "start recorder audio source:" + mAudioSource);
            mAudioRecord = new AudioRecord(mAudioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mSuggest * rato);
            // On failed initialization the recorder is discarded and both recording and dumping
            // are skipped, leaving readData to report an invalid record.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord = null;
                Log.wtf(TAG, "AudioRecord initialization failed");
                return;
            }
            mAudioRecord.setPositionNotificationPeriod(mSuggest);
        }
        mAudioRecord.startRecording();

        if (SpeechAudioRecordDump.getInstance().isNeedDumpAudio()) {
            SpeechAudioRecordDump.getInstance().startDump();
        }
    }
}
