/*
 * Describes a recognized skill: the spoken text, an intent name and an EntityBean holding a system
 * type, a voice action and a voice parameter. ResutInfo.getSkill builds one of these from its
 * ResultData, which stores the same EntityBean type. The entity getters normalize values as they
 * read them, without changing the stored fields.
 */
package com.quavinia.helperserver.model;

import android.text.TextUtils;

public class Skill extends Model {

    private EntityBean entity;
    private String intent;
    private String text;

    public static class EntityBean {

        private String system_type;
        private String voice_action;
        private String voice_param;

        public EntityBean() {

        }

        public EntityBean(String systemType, String voiceAction, String voiceParam) {
            this.system_type = systemType;
            this.voice_action = voiceAction;
            this.voice_param = voiceParam;
        }

        public String getSystem_type() {
            return this.system_type;
        }

        public String getVoice_action() {
            // Never returns null: a null or empty action becomes an empty string, and
            // ResutInfo.hasSkillData relies on this.
            return TextUtils.isEmpty(this.voice_action) ? "" : this.voice_action;
        }

        // Converts Chinese numerals zero to ten into digits
        public String getVoice_param() {
            String param = this.voice_param;
            // Only whole-string matches are converted; "十一" or "3" pass through unchanged, and a
            // null parameter returns null.
            return "零".equals(param) ? "0" : "一".equals(param) ? "1" : "二".equals(param) ? "2" : "三".equals(param) ? "3" : "四".equals(param) ? "4" : "五".equals(param) ? "5" : "六".equals(param) ? "6" : "七".equals(param) ? "7" : "八".equals(param) ? "8" : "九".equals(param) ? "9" : "十".equals(param) ? "10" : this.voice_param;
        }

        public void setSystem_type(String systemType) {
            this.system_type = systemType;
        }

        public void setVoice_action(String voiceAction) {
            this.voice_action = voiceAction;
        }

        public void setVoice_param(String voiceParam) {
            this.voice_param = voiceParam;
        }
    }

    public Skill() {

    }

    public Skill(String text, String intent, EntityBean entityBean) {
        this.text = text;
        this.intent = intent;
        this.entity = entityBean;
    }

    public EntityBean getEntity() {
        return this.entity;
    }

    public String getIntent() {
        return this.intent;
    }

    public String getText() {
        return this.text;
    }

    public void setEntity(EntityBean entityBean) {
        this.entity = entityBean;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setText(String text) {
        this.text = text;
    }

}
