/*
 * Update dialog with three panels: a prompt with the version and change notes, a download progress
 * panel, and a failure panel with retry. startUpdate stores the AppVersion under a pending-data
 * key and opens the screen; onCreate binds the views and takes that version, and onStart shows the
 * prompt. Confirming installs the file whose path DownloadManager reports for the URL and MD5, or
 * else downloads it through DownloadUtil, whose callbacks switch panels. A failed download from
 * the other URL is retried once from the main URL before the failure panel shows, and a static
 * instance lets other code check for and dismiss the dialog.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.DownloadManager;
import com.quavinia.helperserver.manager.DownloadUtil;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppVersion;
import com.quavinia.helperserver.receiver.HomeKeyReceiver;
import com.quavinia.helperserver.util.FileUtil;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.io.File;

/**
 * 提示更新界面
 */

public class UpdateView extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, in dismiss and by the home-key listener, so
     * isShowing is true only from creation until finishing.
     */
    private static UpdateView instance;

    private Unbinder unbinder2;

    private HomeKeyReceiver homeWatcher2;


    /**
     * Starts true and becomes false once a download from the other URL fails or when no other URL
     * is given; nothing sets it back to true, so every later retry uses the main URL.
     */
    private boolean useOtherUrl = true; //是否用其他链接

    @BindView(R.id.btnUpdateCancle)
    TextView btnUpdateCancle;//取消更新

    @BindView(R.id.btnUpdateSure)
    TextView btnUpdateSure;//确定更新

    @BindView(R.id.tvUpdateName)
    TextView tvUpdateName;  //标题 更新名称

    @BindView(R.id.tvProgress)
    TextView tvProgress;    //下载进度

    @BindView(R.id.progressbar)
    ProgressBar progressbar;    //下载进度条

    @BindView(R.id.tvUpdateDetail)
    TextView tvUpdateDetail; //更新内容

    @BindView(R.id.btnFailLaster)
    TextView btnFailLaster; //稍后再说

    @BindView(R.id.btnFailRetry)
    TextView btnFailRetry;  //重试下载

    @BindView(R.id.updateView)
    View updateView;

    @BindView(R.id.layoutFail)
    View layoutFail;    //下载失败的界面

    @BindView(R.id.layoutTip)
    View layoutTip; //提示下载的界面

    @BindView(R.id.layoutProgress)
    View layoutProgress; // 任务进度

    @BindView(R.id.tvFailTip)
    TextView tvFailTip; //下载失败提示

    @BindView(R.id.tvProgressName)
    TextView tvProgressName;    //任务进度名称

    @BindView(R.id.tvProgressName2)
    TextView tvProgressName2; //下载失败界面的名称

    private String apkPath;

    private AppVersion appVersion;

    private void showUpdateInfo(AppVersion appVersion) {
        this.appVersion = appVersion;

        if (appVersion != null) {
            layoutProgress.setVisibility(View.GONE);
            layoutFail.setVisibility(View.GONE);
            layoutTip.setVisibility(View.VISIBLE);

            updateView.setVisibility(View.VISIBLE);

            tvUpdateName.setText("语音助手更新啦(V" + appVersion.getVersion() + ")");
            tvUpdateDetail.setText(appVersion.getDetail());

            // A forced update hides Cancel, leaving Update, the back key or the home key as the
            // ways out.
            if (appVersion.isForce()) {
                btnUpdateCancle.setVisibility(View.GONE);
                btnUpdateSure.setVisibility(View.VISIBLE);
            }else {
                btnUpdateCancle.setVisibility(View.VISIBLE);
                btnUpdateSure.setVisibility(View.VISIBLE);
            }
            btnUpdateSure.requestFocus();

            // Focus is requested again on the next pass of the message loop, after the visibility
            // changes above have taken effect.
            btnUpdateSure.post(new Runnable() {
                @Override
                public void run() {
                    btnUpdateSure.requestFocus();
                }
            });
        }
    }

    //检测当前界面是否已经显示
    public static boolean isShowing() {
        return instance != null && !instance.isFinishing();
    }

    /**
     * Always returns true; the version is stored before the activity starts, so onCreate can take
     * it.
     */
    public static boolean startUpdate(Context context, AppVersion appVersion) {
        putPendingData("UpdateView_update_data", appVersion);
        Intent intent = new Intent(context, UpdateView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void dismiss() {
        if (instance != null && !instance.isFinishing()) {
            instance.finish();
            instance = null;
        }
    }

    public void updateProgress(int progress, int total) {
        layoutTip.setVisibility(View.GONE);
        layoutFail.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);

        tvProgressName.setText("语音助手更新啦(V" + appVersion.getVersion() + ")");
        progressbar.setMax(total);
        progressbar.setProgress(progress);
        // The percentage is computed in float so the division does not truncate to 0; for example,
        // 37 of 200 gives 18.5, which the cast turns into 18. Values under 10 get a leading space,
        // so 5 shows as " 5".
        int p = (int) (progress * 1f / total * 100);
        String r = (p < 10 ? " " + p : "" + p);
        tvProgress.setText(r);
    }

    public void downloadUpdate(final String clickName) {
        UmengReporter.reportEnterUpdateDownload(appVersion.getVersion(),clickName);
        String url = "";

        // The other URL is chosen only while useOtherUrl is still true and the version has one;
        // otherwise the main URL is used and the flag drops to false.
        if (!TextUtils.isEmpty(appVersion.getOtherUrl()) && useOtherUrl) {
            useOtherUrl = true;
            url = appVersion.getOtherUrl();
            Log.i("test_download", "使用 第三方链接下载");
        } else {
            useOtherUrl = false;
            url = appVersion.getUrl();
            Log.i("test_download", "使用 使用自己的下载");
        }

        appVersion.getUrl();
        // When getLocalPath returns a non-empty path for this URL and MD5, that file is installed
        // at once and the prompt panel is shown again instead of a download.
        apkPath = DownloadManager.getInstance().getLocalPath(url, appVersion.getMd5());
        if (!TextUtils.isEmpty(apkPath)) {
            AppManager.installApkFile(AppLike.getContext(), getBaseContext().getPackageName(), new File(apkPath));
            showUpdateInfo(appVersion);
        } else {
            // Shows the progress panel at 0 of 100 before the first callback arrives.
            updateProgress(0, 100);

            DownloadUtil.downloadUrlTo(url, appVersion.getMd5(), new DownloadManager.DownloadCallback() {
                @Override
                public void callback(DownloadManager.DownloadInfo info) {
                    // Callbacks are ignored when AppLike.mAppLike is null, the views are unbound or
                    // the info has no path.
                    if (AppLike.mAppLike != null && progressbar != null) {
                        if (!TextUtils.isEmpty(info.getPath())) {
                            // 2: 成功, 3: 失败, 1: 下载中
                            if (info.getStatus() == 2) {
                                UmengReporter.reportDownloadResult("成功");
                                apkPath = info.getPath();

                                showUpdateInfo(appVersion);
                                AppManager.installApkFile(AppLike.getContext(), getBaseContext().getPackageName(), new File(info.getPath()));
                                UmengReporter.reportUpdateStatus("下载成功，版本:"+appVersion.getVersion()+"  当前版本:"+HWInfoHelper.getInstance().getVersion()+"  url:"+info.getUrl());
                            } else if (info.getStatus() == 3) {
                                UmengReporter.reportDownloadResult("失败");
                                // Falls back only once: the flag is cleared first, so the
                                // recursive call picks the main URL, and a second failure goes to
                                // the failure panel.
                                if (useOtherUrl) {
                                    useOtherUrl = false;
                                    downloadUpdate(clickName);
                                } else {
                                    showFailure(info.getMessage());
                                    UmengReporter.reportUpdateStatus("下载失败，版本:"+appVersion.getVersion()+"  当前版本:"+HWInfoHelper.getInstance().getVersion()+"  url:"+info.getUrl()+"  原因:"+info.getMessage());
                                }
                            } else if (info.getStatus() == 1) {
                                updateProgress(info.getProgress(), info.getTotal());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners are set each time this panel shows, replacing the previous ones; Retry calls
     * downloadUpdate with the current flag, and Later calls markDirty and closes the dialog.
     */
    public void showFailure(String msg) {
        UmengReporter.reportEnterUpdateDownFailed(appVersion.getVersion());
        layoutTip.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        layoutFail.setVisibility(View.VISIBLE);

        tvProgressName2.setText("语音助手更新啦(V" + appVersion.getVersion() + ")");
        tvFailTip.setText(msg);

        btnFailRetry.requestFocus();

        btnFailRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate("重试");
            }
        });
        btnFailLaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateManager.getInstance().markDirty();
                dismiss();
            }
        });
    }

    protected void setupClickListeners() {
        // Taking the version removes it, so a recreated screen gets null, and Update then only
        // calls markDirty and closes.
        appVersion = (AppVersion) takePendingData("UpdateView_update_data");

        //确定 就安装
        btnUpdateSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReporter.reportClickUpdateButton();
                if (appVersion == null) {
                    UmengReporter.reportUpdateStatus("版本信息:"+(appVersion==null));
                    AppUpdateManager.getInstance().markDirty();
                    dismiss();
                } else {
                    FileUtil.getDataFilePath(getBaseContext());
                    downloadUpdate("立即升级");
                }
            }
        });

        //关闭
        btnUpdateCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtil.getDataFilePath(getBaseContext());
                AppUpdateManager.getInstance().markDirty();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling, so back always closes the dialog, even for a forced
        // update.
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update);

        instance = this;


        // Binding here instead of through bindButterKnife leaves BaseActivity's unbinder null, so
        // only unbinder2 is released in onDestroy.
        unbinder2 = ButterKnife.bind(this);

        // This must follow binding, because it sets listeners on the bound buttons and loads the
        // appVersion that onStart shows.
        setupClickListeners();

        homeWatcher2 = new HomeKeyReceiver(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void run() {
                // The receiver unregisters itself and is nulled first, so onDestroy does not
                // unregister it a second time.
                homeWatcher2.unregister();
                homeWatcher2 = null;
                if (instance != null) {
                    instance.finish();
                    instance = null;
                }
            }
        });
        homeWatcher2.register();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        instance = null;
        if (unbinder2 != null) unbinder2.unbind();
        if (homeWatcher2 != null) {
            homeWatcher2.unregister();
            homeWatcher2 = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the front, so the visit is reported and the prompt panel
        // is shown again each time; a running download is then hidden behind the prompt until its
        // next progress callback.
        if (appVersion != null) UmengReporter.reportEnterUpdateView(appVersion.getVersion());
        showUpdateInfo(appVersion);
    }

}
