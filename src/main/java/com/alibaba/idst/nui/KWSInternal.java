/*
 * Holds one custom keyword: its name, action, type string and extra data, plus an optional raw kws
 * JSON string and public tuning fields. Equality and hashing use only name, action and type, so
 * two entries differing only in extra or kws count as the same key. stringTypeToInt turns the type
 * string into its integer form, and getExtra supplies the action context that EventDelegate embeds
 * in synthetic dialog results.
 */
package com.alibaba.idst.nui;

import android.text.TextUtils;

/**
 * 自定义关键词类, 类的成员对应于sdk接口要求的json中的每个key
 *
 */
public class KWSInternal {
    public static final String TYPE_MAIN_KWS = "wakeup";    // 唤醒词
    public static final String TYPE_FAST_KWS = "action";       // 快速Action词，类同唤醒词
    public static final String TYPE_FREE_KWS = "prefix";       // 免唤醒词，带前缀
    public static final double DEFAULT_NORM_THRESHOLD = 70.0;
    public static final double DEFAULT_HIGH_THRESHOLD = 90.0;
    public int cred = 0;
    /**
     * 唤醒词名称，作为唯一标识
     */
    private String name = "";

    /**
     * 对应的指令词Action，为执行的指令，用户完成该Action后返回的结果会携带对应的信息
     */
    private String action = "";

    /**
     * 当前唤醒词的类型，分为wakeup/action/prefix三种
     */
    private String type = "";

    /**
     * 完成Action指令后带回的信息，外部用户可以根据该信息继续完成工作, UTF-8编码
     */
    private String extra = "";

    private String kws = "";
    public int index = -1;
    public double lm_boost = 0.0;
    public double am_boost = 0.0;
    public double threshold1 = 0.0;
    public double threshold2 = 0.0;
    public int high_threshold = 0;
    public String cc = "";

    public KWSInternal() {
    }

    /**
     * 自定义唤醒词
     * @param name 唤醒词名称(id)
     * @param action 对应的指令
     * @param type 唤醒词类型，实时唤醒/动作控制/免唤醒
     * @param extra 完成指令后带回的信息 UFT-8编码， 如果没有传空字符串即可
     */
    public KWSInternal(String name, String action, String type, String extra) {
        // None of the arguments is checked, and equals and hashCode call methods on name, action
        // and type, so these are expected to be non-null.
        this.name = name;
        this.action = action;
        this.type = type;
        this.extra = extra;
    }

    /**
     * Keeps only the raw kws string; name, action, type and extra stay empty strings.
     */
    public KWSInternal(String kws) {
        this.kws = kws;
    }

    /**
     * 唤醒词bean相等判断
     * @param obj 比较对象
     * @return bean相同或不同
     */
    @Override
    public boolean equals(Object obj) {
        // Compares action, name and type but not extra, kws or the public tuning fields; the same
        // three fields feed hashCode, keeping the two consistent.
        if (obj instanceof KWSInternal) {
            KWSInternal kws = (KWSInternal) obj;
            if (kws.getAction().equals(action) && kws.getName().equals(name)
                    && kws.getType().equals(type))
                return true;
        }
        return false;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * 返回唤醒词的json字符串
     * @return 唤醒词的json字符串
     */
    public String getKws() {
        return kws;
    }

    /**
     * 获取唤醒词id
     * @return 唤醒词id
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Combines with multiplier 31: ret = 31*(31*(31*17 + name hash) + action hash) + type
        // hash, so changing any of these three fields changes where the entry lands in a hash map.
        int ret = 17;
        ret = 31 * ret + name.hashCode();
        ret = 31 * ret + action.hashCode();
        ret = 31 * ret + type.hashCode();
        return ret;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setKws(String kws) {
        this.kws = kws;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 字符唤醒词类型转化为接口整型唤醒词类型
     *
     * @return 内部唤醒词类型
     */
    public int stringTypeToInt() {
        // Maps "wakeup" to 0, "action" to 1 and "prefix" to 2; a null, empty or unrecognized type,
        // e.g. "Wakeup", returns -1 because the match is case-sensitive.
        int ret = -1;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_MAIN_KWS)) {
                ret = 0;
            } else if (type.equals(TYPE_FAST_KWS)) {
                ret = 1;
            } else if (type.equals(TYPE_FREE_KWS)) {
                ret = 2;
            }
        }
        return ret;
    }
}
