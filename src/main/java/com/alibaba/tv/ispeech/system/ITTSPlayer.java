/*
 * Declares the text-to-speech player contract: choosing a voice, speed and volume, starting and
 * stopping playback of text, and registering listeners for playback state and volume. State
 * listeners receive a State value together with the text concerned, and volume listeners receive
 * an integer level.
 */
package com.alibaba.tv.ispeech.system;

public interface ITTSPlayer {
    public interface ITTSStateListener {
        public void onTTSState(State state, String text);
    }

    public interface ITTSVolumeListener {
        public void onTTSVolume(int volume);
    }

    public enum State {
        START,
        END,
        CANCEL,
        ERROR,
        STREAMING,
    }
    //tts 角色
    public static final String SPEAKER_MAN = "xiaogang";
    public static final String SPEAKER_WOMEN = "xiaoyun";


    /**
     * @param speaker "xiaoyun"-女 "xiaogang"-男
     */
    public void setSpeaker(String speaker);

    /**
     * @param speed 语速
     */
    public void setSpeed(float speed);

    public void setVolume(float volume);

    /**
     * @param text outTTS文本
     */
    public boolean playTTS(String text);

    public boolean stopTTS();

    public void addTTSStateListener(ITTSStateListener listener);

    public void removeTTSStateListener(ITTSStateListener
                                               listener);

    public void addTTSVolumeListener
            (ITTSVolumeListener listener);

    public void removeTTSVolumeListener
            (ITTSVolumeListener listener);

    /**
     * Enum voice choice paired with its deprecated setSpeaker overload; each constant holds a
     * numeric id and a display name, while the String overload takes SPEAKER_MAN or SPEAKER_WOMEN
     * instead.
     */
    @Deprecated
    public enum Speaker {
        XiaoGang(1, "小刚"),
        XiaoYun(2, "小云");
        public int id;
        public String name;

        Speaker(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    @Deprecated
    public void setSpeaker(Speaker speaker);

}
