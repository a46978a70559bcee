package com.quavinia.helperserver.model;

/**
 * A hot patch offered by the update server: where to download it, its md5, its version, and
 * whether it must be applied at once (force).
 */
public class Patch {
    private String url;
    private String md5;
    private String version;
    private boolean force;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }
}
