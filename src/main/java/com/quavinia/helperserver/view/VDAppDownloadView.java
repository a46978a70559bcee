/*
 * Shows the download and install progress of one app. The base download view drives downloadWait,
 * downloadProgress, downloadSucc and downloadFail, which switch between a progress ring with
 * "downloading" text, an "installing" label, and hiding the view. Event handlers hide the view
 * once the app given to setData is reported as installed. setData must be called before a download
 * succeeds, because downloadSucc passes appInfo to AppManager.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.event.AppInstallEvent;
import com.quavinia.helperserver.event.SystemInstallAppEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用下载与安装进度View
 */

public class VDAppDownloadView extends BaseDownloadView {
    private AppInfo appInfo;

    private TextView tvProgress;
    private GCircleProgress gCircleProgress;

    public VDAppDownloadView(Context context) {
        this(context, null);
    }

    public VDAppDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VDAppDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        register();
    }

    @Override
    public void downloadWait(String url) {
        tvProgress.setText("下载中");
        gCircleProgress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void downloadProgress(String url, int total, int currentSize) {
        // Progress is ignored while the view is not showing. Otherwise total becomes the ring's
        // maximum and currentSize its position, so 500 of 2000 draws a quarter ring.
        if (isShowing()) {
            tvProgress.setText("下载中");
            gCircleProgress.setVisibility(VISIBLE);
            gCircleProgress.setMax(total);
            gCircleProgress.setProgress(currentSize);
        }
    }

    @Override
    public void downloadSucc(String url, String filePath) {
        setVisibility(VISIBLE);
        tvProgress.setText("安装中");
        gCircleProgress.setVisibility(GONE);
        // After a successful download the ring is hidden and AppManager receives the downloaded
        // file path. canSkip is cleared here and on failure.
        AppManager.launchOrDownload(getContext(), appInfo, filePath);
        canSkip = false;
    }

    @Override
    public void downloadFail(String url, String filePath) {
        setVisibility(GONE);
        canSkip = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_vdapp_dowload;
    }

    @Override
    public void initView() {
        tvProgress = findViewById(R.id.tvProgress);
        gCircleProgress = findViewById(R.id.gcircleProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent appInstallEvent) {
        // The event is ignored until setData has supplied an AppInfo, or when it carries no
        // package name. ThreadMode.MAIN delivers it on the main thread, so the view's visibility
        // can be changed directly.
        if (appInfo == null
                || TextUtils.isEmpty(appInstallEvent.getPkgName())) {
            return;
        }
        if (appInstallEvent.getPkgName().equals(appInfo.getPkg())) {
            setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemInstallAppEvent(SystemInstallAppEvent systemInstallAppEvent) {
        if (appInfo == null
                || TextUtils.isEmpty(systemInstallAppEvent.getPkgName())) {
            return;
        }
        if (systemInstallAppEvent.getPkgName().equals(appInfo.getPkg())) {
            setVisibility(GONE);
        }
    }

    public void setData(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
