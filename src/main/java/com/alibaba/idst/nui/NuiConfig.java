/*
 * Collects the connection, credential and workspace settings for initialization through plain
 * setters and getters, and valid checks them before use.
 */
package com.alibaba.idst.nui;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * NUI初始化需要的参数信息
 * 分别是服务地址，appKey，工作目录，token
 *
 */
public class NuiConfig {
    private static final String TAG = "NuiConfig";
    private String host; // asr server address

    private String app_key; // appkey
    private String token;   // access token

    public void setToken(String token) {
        this.token = token;
    }

    private String ota_host; // nui ota host


    public void setHost(String host) {
        this.host = host;
    }

    public void setKey(String app_key) {
        this.app_key = app_key;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public void setOtaHost(String ota_host) {
        this.ota_host = ota_host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String workspace; // workspace for cache

    public String getKey() {
        return app_key;
    } //appkey

    public String getHost() {
        return host;
    } // asr server address

    public String getToken() {
        return token;
    } // access token

    public String getOtaHost() {
        return ota_host;
    } // ota url

    public String getUrl() {
        return url;
    }

    private String url;

    public String getWorkspace() {
        return workspace;
    }

    /**
     * Defaults to an empty string and, unlike the other fields, has no getter here.
     */
    private String deviceID = "";

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean valid(){
        // Requires url, app_key, workspace and token to be non-empty, where TextUtils.isEmpty
        // counts null as empty; host, ota_host and deviceID are not checked.
        boolean invalid = TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(app_key) ||
                TextUtils.isEmpty(workspace) ||
                (TextUtils.isEmpty(token));

        if (invalid) {
            Log.e(TAG, "url or key or workspace is empty");
            return false;
        }

        // The workspace must also be an existing directory; a missing path or a regular file makes
        // valid return false after logging.
        if (!TextUtils.isEmpty(workspace)) {
            File tempdir = new File(workspace);
            if (!tempdir.exists() || !tempdir.isDirectory()) {
                Log.i(TAG, "workspace cannot access");
                invalid = true;
            }
        }

        return !invalid;
    }
}
