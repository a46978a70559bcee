/*
 * Shows the download of a single app. setAppData fills in the icon, the name and a zeroed progress
 * bar, and then the BaseDownloadView callbacks move the widgets through waiting, progress, success
 * and failure. On success, the downloaded file is handed to AppManager.launchOrDownload. On
 * failure, or when an EventBus install event names the same package, the DownloadEndCallback
 * fires. The @Subscribe handlers receive events only while this view is registered, which initView
 * starts through register().
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.event.AppInstallEvent;
import com.quavinia.helperserver.event.SystemInstallAppEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.util.SycImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app 下载的View
 */

public class SpeedDownloadView extends BaseDownloadView {

    private View layoutDownload;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvProgress;
    private ProgressBar appProgress;

    /**
     * Set by setAppData; while it is null, both install-event handlers return at once.
     */
    private AppInfo appInfo;
    private boolean isDownloading = false;

    private DownloadEndCallback downloadEndCallback;

    public SpeedDownloadView(Context context) {
        super(context);
    }

    public SpeedDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_speed_download;
    }

    @Override
    public void initView() {
        layoutDownload = findViewById(R.id.layoutDownload);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvName = (TextView) findViewById(R.id.tvName);
        appProgress = (ProgressBar) findViewById(R.id.appProgress);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        // The @Subscribe handlers below depend on this call to receive any events.
        register();
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * A null appInfo is still stored, which makes the install handlers ignore all events, but the
     * widgets keep showing the previous app's data.
     */
    public void setAppData(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (appInfo != null) {
            SycImageLoader.getInstance().displayImage(ivLogo, appInfo.getIcon());
            tvName.setText("正在为您下载" + appInfo.getName());
            appProgress.setMax(100);
            appProgress.setProgress(0);
            tvProgress.setText("0%");
        }
    }

    public void setDownloadEndCallback(DownloadEndCallback downloadEndCallback) {
        this.downloadEndCallback = downloadEndCallback;
    }

    @Override
    public void downloadWait(String url) {
        tvProgress.setText("0%");
        appProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void downloadProgress(String url, int progresslength, int downloadlength) {
        isDownloading = true;
        // Updates the widgets only while the download layout is visible and the new count is not
        // below the bar's current value, so a report lower than the last one shown is dropped.
        if (layoutDownload.getVisibility() == View.VISIBLE && appProgress.getProgress() <= downloadlength) {
            tvName.setVisibility(View.VISIBLE);
            appProgress.setVisibility(View.VISIBLE);
            appProgress.setMax(progresslength);
            appProgress.setProgress(downloadlength);

            // This is an integer percentage: 500 of 2000 gives 500 * 100 / 2000 = 25, and the text
            // clamps any value at or below 0 to 0.
            int progress = downloadlength * 100 / progresslength;

            tvProgress.setText("" + (progress <= 0 ? 0 : progress) + "%");
        }
    }

    @Override
    public void downloadSucc(String url, String localpath) {
        // Hides the bar and the name and shows the installing text before handing appInfo and the
        // local file path to AppManager.launchOrDownload.
        isDownloading = false;
        tvProgress.setText("安装中");
        appProgress.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        AppManager.launchOrDownload(getContext(), appInfo, localpath);
    }

    @Override
    public void downloadFail(String url, String reason) {
        isDownloading = false;
        // The end callback fires before the view is hidden, and it is skipped when none has been
        // set.
        if (downloadEndCallback != null) {
            downloadEndCallback.runDownloadViewCallback();
        }
        hiden();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event) {
        if (appInfo == null) return;
        // Only a non-empty package name equal to appInfo's package fires the callback; if this
        // handler and onSystemInstallAppEvent both match the same install, the callback runs
        // twice.
        if (!TextUtils.isEmpty(event.getPkgName()) && event.getPkgName().equals(appInfo.getPkg())) {
            if (downloadEndCallback != null) {
                downloadEndCallback.runDownloadViewCallback();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemInstallAppEvent(SystemInstallAppEvent event) {
        if (appInfo == null) return;
        if (!TextUtils.isEmpty(event.getPkgName()) && event.getPkgName().equals(appInfo.getPkg())) {
            if (downloadEndCallback != null) {
                downloadEndCallback.runDownloadViewCallback();
            }
        }
    }

    /**
     * Fired when a download fails or when either install event reports the app's package.
     */
    public interface DownloadEndCallback {
        void runDownloadViewCallback();
    }

}
