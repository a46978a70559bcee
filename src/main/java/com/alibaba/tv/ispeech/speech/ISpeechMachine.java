/*
 * Core speech-machine contract. It holds listeners for state and voice volume, the host, the
 * dialect, and the wake-up word list. It also covers recording control, cancelling and reading the
 * current state.
 */
package com.alibaba.tv.ispeech.speech;

import java.util.List;

public interface ISpeechMachine {
    /**
     * The state codes are 1, 2 and 5, which are not consecutive, so compare getCurrentState
     * against these names rather than a numeric range.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_LISTENING = 2;
    public static final int STATE_ANALYZING = 5;
    /**
     * These strings are the values setDialect(String) accepts, as its own comment lists.
     */
    public static final String DIALECT_STANDARD = "kDialectTVStandard";
    public static final String DIALECT_HENAN = "kDialectTVHenan";
    public static final String DIALECT_SICHUAN = "kDialectTVSichuan";
    public static final String DIALECT_YUEYU = "kDialectTVYueyu";

    /**
     * Each constant pairs a display name with one of the DIALECT_ strings in value;
     * setDialect(Dialect) sits beside the String form.
     */
    @Deprecated
    public enum Dialect {
        Standard("普通话", DIALECT_STANDARD),
        HeNan("河南话", DIALECT_HENAN),
        SiChuan("四川话", DIALECT_SICHUAN),
        YueYu("粤语", DIALECT_YUEYU),;

        public String value;
        public String name;

        private Dialect(String name, String value) {
            this.value = value;
            this.name = name;
        }
    }

    void addOnStateChangeListener(StateChangeListener listener);

    void removeOnStateChangeListener(StateChangeListener listener);

    void setHost(String host);

    void addVoiceVolumeListener(IVoiceVolumeListener listener);

    void removeVoiceVolumeListener(IVoiceVolumeListener listener);

    /**
     * 设置方言
     * <p>
     * 支持的值：
     * "kDialectTVStandard" //普通话
     * "kDialectTVHenan"    //河南话
     * "kDialectTVSichuan"  //四川话
     * "kDialectTVYueyu"    //粤语
     * </p>
     */
    void setDialect(String dialect);

    /**
     * @see #setDialect(String)
     */
    void setDialect(Dialect dialect);

    /**
     * 获取当前唤醒词列表
     */
    List<WakeUpWord> getWuwList();

    /**
     * 设置唤醒词列表
     */
    void setWuwList(List<WakeUpWord> words);

    void startRecord();

    void stopRecord();

    void cancel();

    void cancel(boolean restart);

    void setAttrEnabled(boolean enabled);

    interface StateChangeListener {
        void onStateChange(int state);
    }

    interface IVoiceVolumeListener {
        void onVolume(int volume);
    }

    /**
     * 获取当前状态 STATE_IDLE等
     */
    int getCurrentState();

}
