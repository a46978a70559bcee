/*
 * Holds a person or role entry: a description, a picture address, the text fields zycj and zyzp,
 * and a list of name/value pairs, filled through setters or deserialization. Several getters
 * normalize the stored text as they read it and write the cleaned value back, so reading changes
 * the object's state.
 */
package com.quavinia.helperserver.model;

import android.text.TextUtils;

import java.util.List;

public class Role extends Model {

    private String description;
    private String picture;
    private String zycj;
    private String zyzp;
    private List<ListBean> list;

    public static class ListBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        /**
         * Removes every newline from value and stores the result, so later calls and getSimpleMsg
         * see the cleaned text; null and empty values pass through unchanged.
         */
        public String getValue() {
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("\n", "");
            }
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getDescription() {
        // Strips one leading newline and stores the result back. Given "\n\nabc", the first call
        // returns "\nabc" and the next call returns "abc".
        if (!TextUtils.isEmpty(description) && description.startsWith("\n")) {
            description = description.replaceFirst("\n", "");
        }
        return description;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getPicture() {
        // Turns escaped slashes into plain ones, so a\/b.png becomes a/b.png; a null or empty
        // picture is returned as it is.
        return TextUtils.isEmpty(picture) ? picture : picture.replace("\\/", "/");
    }

    public String getSimpleMsg() {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Caps output at the first six entries: with nine entries the text has six lines, each
        // "name: value" followed by a newline.
        int size = list.size() > 6 ? 6 : list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).getName()).append(": ").append(list.get(i).getValue()).append("\n");
        }
        return sb.toString();
    }

    public String getZycj() {
        // Applies the same single leading-newline strip as getDescription, with the cleaned value
        // stored back.
        if (!TextUtils.isEmpty(zycj) && zycj.startsWith("\n")) {
            zycj = zycj.replaceFirst("\n", "");
        }
        return zycj;
    }

    public String getZyzp() {
        if (!TextUtils.isEmpty(zyzp) && zyzp.startsWith("\n")) {
            zyzp = zyzp.replaceFirst("\n", "");
        }
        return zyzp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setZycj(String zycj) {
        this.zycj = zycj;
    }

    public void setZyzp(String zyzp) {
        this.zyzp = zyzp;
    }
}
