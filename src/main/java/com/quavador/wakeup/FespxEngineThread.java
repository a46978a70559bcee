/*
 * Runs a message loop that owns a native wake-up kernel: messages taken in run create it from a
 * config, start and stop it, feed it audio and release it. The kernel reports back through three
 * callback objects; wake-up and DOA strings go to a ResultDispatcher built with this object as its
 * Callback, while beamforming output goes straight to the FespxListener. An init message (type 1)
 * must come first, since start, stop, feed and release each check for a kernel. Only the release
 * message ends the loop.
 */
package com.quavador.wakeup;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.HttpManager;
import com.quavador.MessageLoopThread;
import com.quavador.ResultDispatcher;
import com.quavador.config.FespxConfig;
import com.quavador.kernel.Fespa;
import com.quavador.kernel.Fespl;
import com.quavador.kernel.Fespx;
import com.quavador.message.KernelMessage;
import com.quavador.util.ByteUtils;
import com.quavador.util.Logger;

/**
 * Implements ResultDispatcher.Callback so that onDoa and onResult here can forward dispatcher
 * output to listener.
 */
public final class FespxEngineThread extends MessageLoopThread implements ResultDispatcher.Callback {
    private BeamformingCallback beamformingCallback;
    /**
     * Passed as the data array when the beamforming kernel reports a wake-up type (dataType 0),
     * together with a size of 0.
     */
    byte[] buffer;
    private DoaCallback doaCallback;
    /**
     * Each use checks for null, so events are dropped while it is unset.
     */
    private FespxListener listener;
    private Fespx kernel;
    private ResultDispatcher resultDispatcher;
    /**
     * Gates audio in message 9. It starts false, is cleared only by a start (type 2) that has a
     * kernel, and is set by stop and release.
     */
    private volatile boolean stopped;
    private WakeupCallback wakeupCallback;

    protected FespxEngineThread(){
        super(null);
    }

    @Override
    public final void onDoa(int doa) {
        if (this.listener != null) {
            this.listener.onDoa(doa);
        }
    }

    @Override
    public final void onResult(AIResult result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    @Override
    public final void run() {
        KernelMessage msg;
        while (true) {
            // A null message returns from run at once, skipping exitLoop.
            msg = this.takeMessage();
            if (msg == null) {
                return;
            }
            // Only release sets this. The cases that break instead of continue reach the check
            // after the switch.
            boolean permanent = false;
            switch (msg.type) {
                case 1: {  // new instance
                    FespxConfig config = (FespxConfig) msg.payload;

                    // kernelType 1 or 2 selects Fespl and 3 or 6 selects Fespa; any other value
                    // leaves kernel as it was.
                    if ( (HttpManager.kernelType == 1) || (HttpManager.kernelType == 2) ) {
                        this.kernel = new Fespl();
                        Logger.debug("FespxKernel", "init fespx to fespl");
                    } else if ( (HttpManager.kernelType == 3) || (HttpManager.kernelType == 6) ) {
                        this.kernel = new Fespa();
                        Logger.debug("FespxKernel", "init fespx to fespa");
                    }
                    // The dispatcher and callback objects are rebuilt on every init message.
                    this.resultDispatcher = new ResultDispatcher(FespxEngineThread.this);
                    this.beamformingCallback = new BeamformingCallback();
                    this.wakeupCallback = new WakeupCallback();
                    this.doaCallback = new DoaCallback();

                    Fespx kernel = this.kernel;
                    // result is a failure flag: true makes onInit report -1 and false reports 0. A
                    // null config skips create and registration and reports -1.
                    boolean result = false;
                    if (config != null) {
                        String str;
                        if (config != null) {
                            str = config.toJson().toString();
                        } else {
                            str = null;
                        }
                        //获取配置参数
                        Logger.debug("FespxKernel", "fespx config: " + str);
                        //引擎初始化
                        long ret = kernel.create(str);
                        // A return of 0 from create counts as failure and any other value as
                        // success. Registration still runs after a failed create.
                        Logger.debug("FespxKernel", "fespx create return " + ret + ".");

                        //引擎初始化结果
                        if (ret == 0) {
                            result = true;
                            Logger.debug("FespxKernel", "引擎初始化失败");
                        } else {
                            Logger.debug("FespxKernel", "引擎初始化成功");
                        }
                        //注册唤醒回调
                        if (kernel.registerWakeupCallback(this.wakeupCallback) < 0) {
                            // A negative return from any registration marks failure and skips the
                            // registrations after it, in the order wakeup, DOA, beamforming.
                            result = true;
                            Logger.error("FespxKernel", "setWakeupcb failed");
                        } else {
                            //注册 DOA 回调
                            if (kernel.registerDoaCallback(this.doaCallback) < 0) {
                                result = true;
                                Logger.error("FespxKernel", "setFespxDoacb failed");
                            } else {
                                if (kernel.registerBeamformingCallback(this.beamformingCallback) < 0) {
                                    result = true;
                                    Logger.error("FespxKernel", "setBeamformingcb failed");
                                }
                            }
                        }
                    } else {
                        result = true;
                    }

                    if (this.listener != null) {
                        this.listener.onInit(result ? -1 : 0);
                    }
                    continue;
                }

                case 2: {  // start
                    Logger.debug("FespxKernel", "fespx start");
                    if (this.kernel != null) {
                        // Starts with an empty parameter string; message 19 is the variant that
                        // passes a caller-supplied string.
                        this.kernel.start("");
                        this.stopped = false;
                    }
                    continue;
                }

                case 3: {  // stop
                    Logger.debug("FespxKernel", "fespx stop");
                    if (this.kernel != null) {
                        this.kernel.stop();
                    }
                    // Set even with no kernel, so audio arriving later is dropped.
                    this.stopped = true;
                    continue;
                }

                case 7: // release
                    Logger.debug("FespxKernel", "fespx release");
                    if (this.kernel != null) {
                        this.kernel.release();
                        // Nulled so that later start, stop, feed and 19 messages do nothing until
                        // a new init.
                        this.kernel = null;
                    }

                    this.stopped = true;
                    // The break then leaves the while loop and reaches exitLoop.
                    permanent = true;
                    break;

                case 8: // error
                    if (this.listener != null) {
                        this.listener.onError((AIError) msg.payload);
                    }
                    // This uses break rather than continue, but permanent is still false, so the
                    // loop goes on.
                    break;

                case 9: // audio data
                    byte[] bytes = (byte[]) msg.payload;

                    // Audio is dropped when there is no kernel or while stopped; otherwise the
                    // whole array is fed.
                    if ((this.kernel != null) && (this.stopped == false)) {
                        this.kernel.feedData(bytes, bytes.length);
                    }
                    continue;

                // Type 14 is accepted and ignored.
                case 14:
                    continue;

                case 19:
                    String s = ((String) msg.payload);
                    if (this.kernel != null) {
                        // Starts with the payload string but leaves stopped unchanged, so audio is
                        // fed only if stopped is already false.
                        this.kernel.start(s);
                    }
                    continue;

                default:
                    continue;
            }
            if (permanent) {
                break;
            }
        }
        this.exitLoop();
    }

    final class BeamformingCallback extends Fespx.beamforming_callback {
        private FespxEngineThread outer;
        private BeamformingCallback() {
            super();
            this.outer = FespxEngineThread.this;
        }

        /**
         * dataType 0 carries a wake-up type string, which parseWakeupType turns into the third
         * argument, sent with buffer and size 0. dataType 1 carries audio, copied into a new array
         * of size bytes so the listener gets its own copy. Other types are ignored, and 0 is
         * always returned.
         */
        @Override
        public final int run(int dataType, byte[] data, int size) {
            if (dataType == 0) {
                String result = ByteUtils.bytesToString(data);
                Logger.debug("FespxKernel", "beamforming_callback wakeup_type return : " + result);
                if (outer.listener != null) {
                    outer.listener.onBeamformingData(outer.buffer, 0, ResultDispatcher.parseWakeupType(result));
                }
            } else if (dataType == 1) {
                byte[] obtainByteArray = new byte[size];
                System.arraycopy(data, 0, obtainByteArray, 0, size);
                if (outer.listener != null) {
                    outer.listener.onBeamformingData(obtainByteArray, size, 0);
                }
            }
            return 0;
        }
    }

    final class WakeupCallback implements Fespx.wakeup_callback {
        private FespxEngineThread outer;
        private WakeupCallback() {
            this.outer = FespxEngineThread.this;
        }

        /**
         * Only dataType 0 is handled: the bytes become a string that goes to handleWakeup on the
         * dispatcher created at init. Other types are ignored and 0 is returned.
         */
        @Override
        public final int run(int dataType, byte[] data, int size) {
            if (dataType == 0) {
                String result = ByteUtils.bytesToString(data);
                Logger.debug("FespxKernel", "wakeup_callback return : " + result);
                outer.resultDispatcher.handleWakeup(result);
            }
            return 0;
        }
    }

    final class DoaCallback implements Fespx.doa_callback {
        private FespxEngineThread outer;
        private DoaCallback() {
            this.outer = FespxEngineThread.this;
        }

        /**
         * Works like the wake-up callback, but passes dataType 0 strings to handleDoa.
         */
        @Override
        public final int run(int dataType, byte[] data, int size) {
            if (dataType == 0) {
                String result = ByteUtils.bytesToString(data);
                Logger.debug("FespxKernel", "doa_callback return : " + result);
                outer.resultDispatcher.handleDoa(result);
            }
            return 0;
        }
    }

}
