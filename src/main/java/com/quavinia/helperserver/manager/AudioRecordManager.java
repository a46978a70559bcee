/*
 * Captures 16 kHz mono 16-bit microphone audio on a pool thread and splits it into speech and
 * silence by checking each buffer for non-zero bytes. Speech is forwarded to the recognizer set
 * through setListener, and AudioEvent down and up events are posted on the EventBus at its start
 * and end. The RecordLoop opens the recorder only after 20 seconds of uptime and only while a
 * sound card is reported, and it drops the recorder when the card disappears. A RecordWatchdog
 * started by the constructor polls every 100 ms and replaces a loop that stops clearing the shared
 * checked flag. Capture begins only when start() is called.
 */
package com.quavinia.helperserver.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.event.AudioEvent;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.util.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音
 */
public class AudioRecordManager {


    private final int interval = 20;

    /**
     * Static and read by both threads: set once capture starts, and reset when the sound card is
     * missing or the watchdog restarts the loop.
     */
    public static boolean recording = false;

    private AudioRecord audioRecord;

    private BaseRecognizer listener;

    /**
     * Replaced by the watchdog on restart; start() submits whatever instance this holds at that
     * moment.
     */
    private RecordLoop loop = new RecordLoop();

    /**
     * Zero until the first startRecording sets it to the platform minimum buffer size; every read
     * buffer is allocated at this size.
     */
    private int bufferSize = 0;

    /**
     * True from the first non-silent buffer until the silence run that ends it.
     */
    private boolean speaking = false;

    private boolean hasSoundCard = false;



    /**
     * Shared across instances; cancelToast nulls it so the next showToast builds a new one.
     */
    public static Toast toast;


    /**
     * 开机20秒后开启录音
     */
    private int startDelay = 1000 * 20;

    /**
     * Shows an initializing, please-wait message, creating it on first use and reusing it
     * afterwards; failures are only printed.
     */
    public static void showToast() {
        try {
            if (toast == null) {
                toast = Toast.makeText(AppLike.getContext(), "电视语音助手初始化中，请稍后", Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Heartbeat between the threads: the watchdog sets it and each completed loop iteration clears
     * it.
     */
    private volatile boolean checked = false;
    /**
     * Counts consecutive 100 ms watchdog ticks during which the loop has not cleared checked.
     */
    private volatile int restartCount = 0;

    public AudioRecordManager() {
        AppLike.getCacheThreadPool().execute(new RecordWatchdog());
    }

    /**
     * Never returns. On each tick while recording, a checked flag still set from the previous tick
     * means the loop has not finished an iteration, so the count rises. If the loop has cleared
     * the flag, the count drops back to 0 and the flag is set again. Example: after 21 stalled
     * ticks (about 2.1 s) the count is 21, which exceeds 20, so the old loop is stopped and a
     * fresh RecordLoop is built and submitted through start().
     */
    private class RecordWatchdog implements Runnable {

        @Override
        public void run() {

            for (; ; ) {

                if (loop != null && loop.running) {
                    if (recording) {
                        if (restartCount > 20) {  //大于一定次数

                            //重启录音线程
                            recording = false;
                            // Clears the old loop's while condition so its thread leaves once the
                            // current iteration returns; stop() then releases the recorder under
                            // the instance lock.
                            loop.running = false;
                            loop.stop();
                            loop = new RecordLoop();
                            Log.i("RecordManager", "重启服务");

                            //重置恢复正常
                            restartCount = 0;

                            // Because recording was reset, the new loop goes through its start
                            // branch again and reopens the microphone.
                            start();

                        } else {
                            //检测自动恢复
                            if (checked) {
                                restartCount++;
                            }
                        }

                        if (!checked) {
                            checked = true;
                            //正常自动重置
                            restartCount = 0;
                        }

                    }
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * 线程
     */
    private class RecordLoop implements Runnable {

        /**
         * -1 means no speech is in progress; 0 and up counts silent buffers since the last
         * non-silent one.
         */
        private int silentCount = -1;

        /**
         * Starts true, so the watchdog treats a freshly built loop as active even before it is
         * submitted.
         */
        private volatile boolean running = true;

        /**
         * Posts an up event, ends the loop and releases the recorder; if audioRecord is already
         * null, the resulting exception is caught and printed.
         */
        public void stop() {
            try {
                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_UP));
                running = false;
                synchronized (AudioRecordManager.this) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Checked on every pass, so a card that is removed or added takes effect on
                    // the next iteration.
                    hasSoundCard = DeviceUtil.hasSoundCard();
                    if (!hasSoundCard) {
                        // Only a card that goes away stops the session; without one, nothing runs to stop.
                        if (recording) {
                            stopRecording();
                        }
                        recording = false;
                        try {
                            SystemClock.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        if (hasSoundCard) {
                            // elapsedRealtime counts milliseconds since boot, so with startDelay
                            // at 20000 nothing opens before 20 s of uptime; recording keeps this
                            // branch to once per session.
                            if (!recording && SystemClock.elapsedRealtime() > startDelay) {
                                Log.i("RecordManager", "启动录音机");

                                recording = true;

                                startRecording();

                                cancelToast();
                            }

                            // Runs on every pass. startRecording only creates a recorder when none
                            // exists and only starts one that is not already recording, so
                            // repeated calls just bring back a stopped or released recorder.
                            if (recording) {
                                startRecording();
                            }
                            byte[] audioData = new byte[bufferSize];
                            // Reads the field once so the state check and the read use the same
                            // object even if stop() clears audioRecord on another thread
                            // meanwhile.
                            AudioRecord record = audioRecord;
                            if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED) {
                                if (hasAudioData(record.read(audioData, 0, audioData.length), audioData)) {
                                    // speaking is set even without a listener, but startListening
                                    // and the down event are reached only when one is set.
                                    if (!speaking) {
                                        speaking = true;
                                        if (listener != null) {
                                            listener.startListening();

                                            EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_DOWN));
                                        }
                                    }

                                    silentCount = 0;
                                    if (listener != null) {
                                        listener.feedAudio(audioData);
                                    }
                                } else {

                                    // Speech sets silentCount to 0, and the next five silent
                                    // buffers raise it to 5. The sixth silent buffer ends speech
                                    // with an up event and stopListening and returns the count to
                                    // -1. Outside speech the count stays at -1 and nothing is
                                    // posted.
                                    if (silentCount == -1 || silentCount >= 5) {
                                        silentCount = -1;
                                        if (speaking) {
                                            EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_UP));
                                            speaking = false;
                                            if (listener != null) {
                                                listener.stopListening();
                                            }
                                        }
                                    } else {
                                        silentCount++;
                                    }
                                }

                            } else {
                                // Reached while no initialized recorder exists, including on every
                                // pass before the start delay. It waits 200 ms and stops any
                                // half-ready recorder so the next startRecording call can start it
                                // again.
                                try {
                                    SystemClock.sleep(200);
                                    Log.i("RecordManager", "声卡启动状态异常, 等待重试");
                                    if (audioRecord != null) {
                                        audioRecord.stop();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                if (audioRecord != null) {
                                    audioRecord.stop();
                                }
                                SystemClock.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Heartbeat for the watchdog; an iteration that throws before this line leaves
                    // checked set and lets the watchdog count toward a restart.
                    checked = false;
                } catch (Exception e) {
                    Log.i("RecordManager", "error:" + e.toString());
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Read results of -3, -2 and -6 are logged and count as silence. Otherwise the whole buffer is
     * scanned and any non-zero byte counts as sound, so an all-zero or zero-length buffer is
     * silence.
     */
    private boolean hasAudioData(int result, byte[] audioData) {
        if (-3 == result ||
                -2 == result ||
                -6 == result) {

            Log.i("RecordManager", "error i:" + result);
        } else {
            for (byte data : audioData) {
                if (data != 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sizes the buffer and creates the recorder on first use, then starts it only when it is
     * initialized and not already recording; errors are printed and leave the state as it was.
     */
    private synchronized void startRecording() {

        try {
            if (bufferSize == 0) {
                bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);   //记住这个参数是音频格式
            }
            if (audioRecord == null) {
                audioRecord = new AudioRecord(AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.startRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases and nulls the recorder so the next startRecording builds a new one, and ends any
     * speech session with the listener.
     */
    private synchronized void stopRecording() {
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

            speaking = false;
            if (listener != null) {
                listener.stopListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setListener(BaseRecognizer listener) {
        this.listener = listener;
    }

    /**
     * Value from the loop's latest check; false until the loop first runs.
     */
    public boolean hasSoundCard() {
        return hasSoundCard;
    }

    /**
     * Submits the current loop to the shared pool; the constructor starts only the watchdog, so
     * capture begins only after this call.
     */
    public void start() {
        AppLike.getCacheThreadPool().execute(loop);
    }


}
