/*
 * Shows one app's install or open button and swaps it for a progress area while that app downloads
 * and installs. setData must supply the app first; a click hands AppManager the callback from
 * startDownload, and BaseDownloadView routes each status to the download methods below. Install
 * events arrive on the main thread through EventBus, are filtered by package name, and bring the
 * button back.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.event.AppInstallEvent;
import com.quavinia.helperserver.event.SystemInstallAppEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载
 */

public class ADAppDownloadView extends BaseDownloadView implements View.OnClickListener {
    private TextView tvInstall;
    private TextView tvDownloadStatus;
    private View layoutProgress;
    private ProgressBar pbProgress;
    private AppInfo appData;
    /**
     * Receives key events from tvInstall; setOnKeyListener stores the listener here instead of
     * attaching it to this layout.
     */
    private View.OnKeyListener mOnKeyListener;

    public ADAppDownloadView(Context context) {
        this(context, null);
    }

    public ADAppDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ADAppDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        tvInstall = (TextView) findViewById(R.id.tvInstall);
        tvDownloadStatus = (TextView) findViewById(R.id.tvDownloadStatus);
        layoutProgress = findViewById(R.id.layoutProgress);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        tvInstall.setOnClickListener(this);

        // Forwards the button's key events to the stored listener, and returns false when none is
        // set so the event stays unhandled.
        tvInstall.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mOnKeyListener != null) {
                    return mOnKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });
        // initView runs from the base constructor, so each instance is subscribed to EventBus from
        // creation until unregister is called.
        register();
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mOnKeyListener = l;
    }

    public void setData(AppInfo data) {
        this.appData = data;
    }

    /**
     * appData must be set first; the button reads open when the package is already available,
     * otherwise install.
     */
    public void checkAppStatus() {
        if (AppManager.isAppAvailable(getContext(), appData.getPkg())) {
            tvInstall.setText("打开应用");
        } else {
            tvInstall.setText("安装");
        }
    }

    @Override
    public void onClick(View v) {
        Log.i("test_downlaod", "开始下载:" + appData.getDownloadUrl());
        // The app is marked with type 1 before it goes to AppManager, and startDownload sets
        // canSkip so callbacks for this download are acted on.
        appData.setType(1);
        AppManager.downloadAndLaunch(getContext(), appData, startDownload());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_adapp_dowload;
    }

    @Override
    public void downloadWait(String url) {
        tvInstall.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
        tvDownloadStatus.setText("下载中");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event) {
        // Ignores any event before setData, events without a package name, and events for another
        // package.
        if (appData == null || TextUtils.isEmpty(event.getPkgName()) || !event.getPkgName().equals(appData.getPkg())) {
            return;
        }
        tvInstall.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        tvInstall.setText("打开应用");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemInstallAppEvent(SystemInstallAppEvent event) {
        if (appData == null || TextUtils.isEmpty(event.getPkgName()) || !event.getPkgName().equals(appData.getPkg())) {
            return;
        }
        // Unlike the install event, this restores the button without changing its label.
        tvInstall.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void downloadSucc(String url, String path) {
        tvInstall.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
        tvDownloadStatus.setText("安装中");
        // Shows the installing state and passes the downloaded file path to AppManager, then
        // clears canSkip so later callbacks for this download are dropped.
        AppManager.launchOrDownload(getContext(), appData, path);
        canSkip = false;
    }

    @Override
    public void downloadProgress(String url, int total, int progress) {
        // Progress is applied only while this view is visible; max is reset on each update, so
        // total and progress are read in the same units.
        if (isShowing()) {
            tvInstall.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);
            pbProgress.setMax(total);
            pbProgress.setProgress(progress);
        }
    }

    @Override
    public void downloadFail(String url, String message) {
        // Restores the button with a recomputed label, stops handling callbacks and empties the
        // bar for the next attempt.
        checkAppStatus();
        tvInstall.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        canSkip = false;
        pbProgress.setProgress(0);
    }

    public void requestFocusForChild() {
        // Focus is requested only when the button is on screen, which it is not while a download
        // is shown.
        if (tvInstall.isShown()) {
            tvInstall.requestFocus();
        }
    }

}
