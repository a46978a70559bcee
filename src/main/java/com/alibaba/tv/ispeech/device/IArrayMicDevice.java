/*
 * Contract for an array mic device: it supplies an IAudioRecord, reports its enable, hint and VAD
 * modes, takes listeners for enable changes, and receives dispatched timeout, record-end, Wuw and
 * hint events.
 */
package com.alibaba.tv.ispeech.device;

import com.alibaba.tv.ispeech.system.IAudioRecord;

public interface IArrayMicDevice {
    public static final String TAG = "ArrayMic";

    /**
     * onChange receives the new enable value.
     */
    public static interface IDeviceStateChangeListener {
        void onChange(boolean enable);
    }

    public static enum WuwState {
        PRE_AWAKEN, CONFIRM, REJECT;
    }

    public static enum WuwType {
        TYPE_UNKNOWN(-1), TYPE_MAIN(0), TYPE_ACTION(1), TYPE_PREFIX(2);
        private int code;

        WuwType(int code) {
            this.code = code;
        }

        /**
         * Maps -1 through 2 to the matching constant and any other value to TYPE_UNKNOWN, so
         * fromInt(getCode()) returns the same constant for all four.
         */
        public static WuwType fromInt(int ret) {
            WuwType type;
            switch (ret) {
                case -1:
                    type = TYPE_UNKNOWN;
                    break;
                case 0:
                    type = TYPE_MAIN;
                    break;
                case 1:
                    type = TYPE_ACTION;
                    break;
                case 2:
                    type = TYPE_PREFIX;
                    break;
                default:
                    type = TYPE_UNKNOWN;
            }

            return type;
        }

        public int getCode() {
            return code;
        }
    }

    IAudioRecord getAudioRecord();

    boolean isEnable();

    boolean isHintMode();

    boolean isVadMode();

    void registerStateChangeListener(IDeviceStateChangeListener listener);

    void unregisterStateChangeListener(IDeviceStateChangeListener listener);

    void dispatchOneshotTimeout();

    void dispatchRecordEnd();

    void dispatchVadTimeout();

    void dispatchWuwEvent(WuwState event, String item, WuwType type);

    void dispatchWuwHint(boolean start);
}
