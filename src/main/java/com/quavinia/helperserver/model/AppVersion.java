/*
 * Describes an available app update as read by Gson, with a checksum, a version string, an update
 * type, release details and two download links. It also holds two client-side values that no JSON
 * key sets: isShowProgress, which starts false, and path. isForce reads type to decide whether the
 * update is mandatory.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

public class AppVersion {

    private String md5;
    private String version;
    private int type;
    private String detail;
    private String url;
    /**
     * Gson fills this from the JSON key other.
     */
    @SerializedName("other")
    private String otherUrl;
    /**
     * Starts false on every new instance; only setShowProgress changes it.
     */
    private boolean isShowProgress = false;

    /**
     * Public, and also reachable through getPath and setPath, so it can be written directly
     * without going through the setter.
     */
    public String path;

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    /**
     * 是否强制更新
     */
    public boolean isForce() {
        // Only type 1 counts as forced. Any other value, including 0 when the JSON has no type,
        // means the update is optional.
        return type == 1;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "AppVersion{" +
                "md5='" + md5 + '\'' +
                ", version='" + version + '\'' +
                ", type=" + type +
                ", detail='" + detail + '\'' +
                ", url='" + url + '\'' +
                ", otherUrl='" + otherUrl + '\'' +
                ", isShowProgress=" + isShowProgress +
                ", path='" + path + '\'' +
                '}';
    }
}
