/*
 * Holds a set of speech-recognition settings of six strings, with getters, setters and a printable
 * form. Every field is a String, including version and flag, so the caller does any numeric or
 * boolean parsing.
 */
package com.quavinia.helperserver.model;

public class AsrData {
    private String asrS_name;
    private String version;
    private String canal;
    private String asrM_name;
    private String flag;
    private String link;

    public String getAsrS_name() {
        return asrS_name;
    }

    public String getVersion() {
        return version;
    }

    public String getCanal() {
        return canal;
    }

    public String getAsrM_name() {
        return asrM_name;
    }

    public String getFlag() {
        return flag;
    }

    public String getLink() {
        return link;
    }

    public void setAsrS_name(String asrS_name) {
        this.asrS_name = asrS_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public void setAsrM_name(String asrM_name) {
        this.asrM_name = asrM_name;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        // version is printed without quotes, unlike the other string fields, so a null version and
        // the text null look the same in the output.
        return "AsrData{" +
                "asrS_name='" + asrS_name + '\'' +
                ", version=" + version +
                ", canal='" + canal + '\'' +
                ", asrM_name='" + asrM_name + '\'' +
                ", flag='" + flag + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
