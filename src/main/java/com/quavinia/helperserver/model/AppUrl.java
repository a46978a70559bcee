/*
 * Pairs a package name with a URL, and Gson fills it from JSON.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

public class AppUrl {
    /**
     * The JSON key is package, which is a Java keyword, so the field is named pkg and mapped
     * through this annotation.
     */
    @SerializedName("package")
    private String pkg;
    private String url;

    public String getPkg() {
        return pkg;
    }

    public String getUrl() {
        return url;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AppUrl{" +
                "pkg='" + pkg + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
