/*
 * Holds one client's registration: its package, its remote callback, whether UI is shown, its
 * result mode and its ASR server mode.
 */
package com.alibaba.tv.ispeech.party;

import android.text.TextUtils;

import com.yunos.tv.asr.IASRCallback;

public class ClientInfo {

    public int mResultMode;
    public boolean mShowUI;
    public String mPackageName;
    public IASRCallback mCallback;
    public int mASRServerMode;

    public ClientInfo(String packageName, IASRCallback callbacker, boolean showUI, int resultMode, int mode) {
        mPackageName = packageName;
        mShowUI = showUI;
        mResultMode = resultMode;
        mCallback = callbacker;
        mASRServerMode = mode;
    }

    /**
     * Equality depends only on the package names: both must be non-empty and match ignoring case.
     * Callback, flags and modes are ignored. An entry with an empty name never equals anything,
     * not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ClientInfo) {
            return !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(((ClientInfo) o).mPackageName) && mPackageName.equalsIgnoreCase(((ClientInfo) o).mPackageName);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ClientInfo");
        sb.append(", mPackageName:").append(mPackageName);
        sb.append(", mShowUI:").append(mShowUI);
        sb.append(", mResultMode:").append(mResultMode);
        sb.append(", mASRServerMode:").append(mASRServerMode);
        return sb.toString();
    }
}
