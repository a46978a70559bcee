/*
 * Mutable record for one wake-up word: numeric id and type, its Chinese text, and whether it is
 * active.
 */
package com.alibaba.tv.ispeech.speech;

public class WakeUpWord {
    /**
     * 唤醒词ID
     */
    public int id;

    /**
     * 唤醒词类型
     */
    public int type;

    /**
     * 中文唤醒词
     */
    public String name;

    /**
     * 唤醒词激活状态
     */
    public boolean activation;
}
