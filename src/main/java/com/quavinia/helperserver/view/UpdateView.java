/*
 * Update dialog: show fills it from an AppVersion and an APK path, and the two buttons wired in
 * initView either install that APK or dismiss the dialog. The isShowing flag is set by a
 * successful show and cleared by hide and remove, and isShowingUpdate reports it. The version and
 * path are kept in fields because the confirm listener reads them later.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.model.AppVersion;
import com.quavinia.helperserver.util.FileUtil;

import java.io.File;

/**
 * 用来弹出应用更新的弹窗；
 */

public class UpdateView extends BaseView {
    private Context mContext;
    private boolean isShowing = false;

    private AppVersion appVersion;
    private String apkPath;

    @BindView(R.id.updateView)
    View updateView;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvUpdateName)
    TextView tvUpdateName;
    @BindView(R.id.tvUpdateDetail)
    TextView tvUpdateDetail;
    @BindView(R.id.btnUpdateCancle)
    TextView btnUpdateCancle;
    @BindView(R.id.btnUpdateSure)
    TextView btnUpdateSure;

    public UpdateView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 展示弹窗，返回展示是否成功；
     * @param appVersion
     * @param apkPath
     * @return 展示是否成功
     */
    public boolean show(AppVersion appVersion, String apkPath) {
        // Both fields are stored before validation, so a rejected call still replaces the previous
        // version and path. The confirm handler repeats the same null or empty check.
        this.appVersion = appVersion;
        this.apkPath = apkPath;

        if (appVersion == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        updateView.setVisibility(VISIBLE);

        // The title embeds the version string, so version 3.2 gives a title ending in "(V3.2)".
        tvUpdateName.setText("语音助手更新啦(V" + appVersion.getVersion() + ")");
        tvUpdateDetail.setText(appVersion.getDetail());
        // A forced update hides the cancel button, which leaves confirm as the only button shown.
        if (appVersion.isForce()) {
            btnUpdateCancle.setVisibility(GONE);
            btnUpdateSure.setVisibility(VISIBLE);
        } else {
            btnUpdateCancle.setVisibility(VISIBLE);
            btnUpdateSure.setVisibility(VISIBLE);
        }

        // Focus goes to confirm in both layouts, so key input lands on the one button that is
        // always visible.
        btnUpdateSure.requestFocus();
        display();
        isShowing = true;
        return true;
    }

    @Override
    protected void initView() {
        btnUpdateSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With missing data it marks the update manager dirty and closes. Otherwise it
                // closes first and then installs the file at apkPath under this app's own package
                // name.
                if (appVersion == null || TextUtils.isEmpty(apkPath)) {
                    AppUpdateManager.getInstance().markDirty();
                    hide();
                } else {
                    hide();
                    FileUtil.getDataFilePath(mContext);
                    AppManager.installApkFile(AppLike.getContext(), mContext.getPackageName(), new File(apkPath));
                }
            }
        });
        btnUpdateCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtil.getDataFilePath(mContext);
                AppUpdateManager.getInstance().markDirty();
                hide();
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        isShowing = false;
    }

    public boolean isShowingUpdate() {
        return isShowing;
    }

    @Override
    public void remove() {
        super.remove();
        isShowing = false;
    }
}
