/*
 * Defines the enums that the NUI engine callbacks are expressed in. NuiEvent, NuiEventStatus,
 * AudioState, NuiTtsEvent and VprEvent map engine integers by ordinal, so their constant order
 * must match the engine's values. WuwType and PhoneType carry explicit codes instead and are
 * looked up with fromInt. OtaEvent has no constants.
 */
package com.alibaba.idst.nui;

/**
 * NUI引擎的事件、状态和类型定义。各枚举的序号即引擎回调时传入的整型值。
 */
public class Constants {

    /**
     * 引擎事件
     */
    public enum NuiEvent {
        /**
         * EVENT_WUW has ordinal 0 and EVENT_CONNECTION_ERROR ordinal 10, so reordering or
         * inserting constants changes which engine value each one means.
         */
        EVENT_WUW,                          // 本地唤醒(预唤醒)
        EVENT_WUW_CONFIRM,                  // 云端确认唤醒
        EVENT_WUW_REJECT,                   // 云端拒绝唤醒
        EVENT_WUW_HINT,                     // 唤醒提示
        EVENT_ASR_RESULT,                   // 识别结果(中间或最终)
        EVENT_ASR_ERROR,                    // 识别出错
        EVENT_DIALOG_RESULT,                // 对话结果
        EVENT_TEXT2ACTION_DIALOG_RESULT,    // 文本对话结果
        EVENT_VAD_TIMEOUT,                  // 静音超时
        EVENT_ONESHOT_TIMEOUT,              // 唤醒后说话超时
        EVENT_CONNECTION_ERROR              // 网络连接出错
    }

    /**
     * 事件处理结果：提交原事件或移除原事件
     */
    public enum NuiEventStatus {
        EVENT_STATUS_COMMIT,
        EVENT_STATUS_REMOVE
    }

    /**
     * 引擎要求的录音状态
     */
    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    /**
     * 语音合成事件
     */
    public enum NuiTtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_ERROR
    }

    /**
     * 引擎升级事件，本工程不做升级，未定义具体事件
     */
    public enum OtaEvent {
    }

    /**
     * 声纹事件
     */
    public enum VprEvent {
        EVENT_VPR_NONE,
        EVENT_VPR_REGISTER_START,
        EVENT_VPR_REGISTER_DONE,
        EVENT_VPR_REGISTER_FAILED,
        EVENT_VPR_UPDATE_START,
        EVENT_VPR_UPDATE_DONE,
        EVENT_VPR_UPDATE_FAIL,
        EVENT_VPR_DELETE_DONE,
        EVENT_VPR_DELETE_FAIL
    }

    /**
     * 唤醒词类型，与KWSInternal的wakeup/action/prefix对应
     */
    public enum WuwType {
        TYPE_MAIN(0),      // 主唤醒词
        TYPE_ACTION(1),    // 快捷指令词
        TYPE_PREFIX(2);    // 免唤醒前缀词

        /**
         * The explicit code separates the engine value from the ordinal, which is why fromInt
         * matches on code rather than on position.
         */
        private final int code;

        WuwType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * 未知的类型值返回null
         */
        public static WuwType fromInt(int code) {
            // Scans the three constants in turn, e.g. code 2 returns TYPE_PREFIX while code 3
            // falls through to null, so callers must handle null.
            for (WuwType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 设备类型
     */
    public enum PhoneType {
        TYPE_PHONE(0),
        TYPE_TV(1);

        private final int code;

        PhoneType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * 未知的类型值返回null
         */
        public static PhoneType fromInt(int code) {
            // Uses the same lookup as WuwType: 1 gives TYPE_TV, and any value other than 0 or 1
            // gives null.
            for (PhoneType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
