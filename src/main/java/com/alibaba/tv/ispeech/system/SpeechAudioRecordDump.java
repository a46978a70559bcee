/*
 * Writes captured PCM to numbered files on external storage when the system property
 * debug.alispeech.dumpaudio is "1"; SpeechAudioRecord reaches it through a lazily created
 * singleton. A two-state machine orders the calls: startDump opens a new file and moves IDLE to
 * START, doDump appends only in START, and stopDump flushes, closes and returns to IDLE. If
 * opening fails the state stays IDLE, so later doDump and stopDump calls only log.
 */
package com.alibaba.tv.ispeech.system;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class SpeechAudioRecordDump {
    private static final String TAG = "SpeechAudioRecordDump";
    private static final String AUDIO_DUMP_PROP = "debug.alispeech.dumpaudio";

    private static SpeechAudioRecordDump mSpeechAudioRecordDump;

    private FileOutputStream mFileOutputStream;
    /**
     * Read once, when the singleton is built, so changing the property later has no effect on this
     * instance.
     */
    private boolean mNeedDumpAudio = "1".equalsIgnoreCase(getSystemProperties(AUDIO_DUMP_PROP, "0"));

    private String mRecordPath;
    private String mSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Counts started dumps in this instance; it goes into the file name together with the start
     * time.
     */
    private int mIndex = 0;

    enum DUMP_STATE {
        IDLE,
        START,
    }

    private DUMP_STATE mState = DUMP_STATE.IDLE;

    /**
     * 单例形式获取dumper
     */
    public synchronized static SpeechAudioRecordDump getInstance() {
        if (mSpeechAudioRecordDump == null) {
            mSpeechAudioRecordDump = new SpeechAudioRecordDump();
        }
        return mSpeechAudioRecordDump;
    }

    /**
     * 获取系统属性值
     *
     * @param k            系统属性的key
     * @param defaultValue 默认值
     * @return 返回值
     */
    private static String getSystemProperties(String k, String defaultValue) {
        String value = defaultValue;
        // Reads android.os.SystemProperties.get through reflection; any failure, such as the class
        // or method being unavailable, returns defaultValue.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, k, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public void doDump(byte[] data, int len) {
        if (mState != DUMP_STATE.START) {
            Log.e(TAG, "doDump but not START");
            return;
        }

        if (mFileOutputStream == null) {
            Log.e(TAG, "mFileOutputStream is null");
            return;
        }

        Log.e(TAG, "doDump len = " + len);

        try {
            mFileOutputStream.write(data, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 系统属性是否开启了音频dump
     */
    public boolean isNeedDumpAudio() {
        return mNeedDumpAudio;
    }

    /**
     * 开始dump
     */
    public void startDump() {
        if (mState != DUMP_STATE.IDLE) {
            Log.e(TAG, "startDump but not IDLE");
            return;
        }

        // Names the file <external storage>/<index>-<current millis>.pcm, e.g. index 3 gives a
        // name starting with 3-, so each start gets a new file.
        mRecordPath = String.format(Locale.CHINA, "%s/%d-%d.pcm", mSdcardPath, ++mIndex, System.currentTimeMillis());

        try {
            File file = new File(mRecordPath);
            if (!file.exists()) {
                file.createNewFile();
            }

            mFileOutputStream = new FileOutputStream(mRecordPath);

            mState = DUMP_STATE.START;
        } catch (Exception exception) {
            mFileOutputStream = null;
            exception.printStackTrace();
        }
    }

    /**
     * 结束dump
     */
    public void stopDump() {
        if (mState != DUMP_STATE.START) {
            Log.e(TAG, "stopDump but not START");
            return;
        }

        if (mFileOutputStream == null) {
            Log.e(TAG, "mFileOutputStream is null");
            return;
        }

        try {
            mFileOutputStream.flush();
            mFileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset even if flush or close threw, so the next startDump can open a fresh file.
        mFileOutputStream = null;

        mState = DUMP_STATE.IDLE;
    }
}
