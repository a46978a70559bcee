/*
 * Acts on an app search result held as an AppList: an empty list gets a not-found reply, several
 * entries open the list screen, and a single entry is uninstalled, launched, offered for download
 * or opened in its detail screen. Each path ends with a text reply on the speech view, except the
 * download offer.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.activity.AppDetailActivity;
import com.quavinia.helperserver.activity.AppListActivity;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.AppList;
import com.quavinia.helperserver.util.ApkUtil;
import com.quavinia.helperserver.util.StringUtil;

public class AppPresenter extends Presenter{
    @Override
    public void showView(Context context) {
        mSpeedView.cancleDismiss();
        AppList appList = (AppList) mModel;
        String speakStr = appList.getSpeakStr();

        // Reported before any branch runs, so the analytics call happens whatever the list holds.
        reportResult(mModel, speakStr);

        if (appList.dataSize() == 1){
            AppInfo app = (AppInfo) appList.getList().get(0);

            String result = null;
            // Uninstall path: only a non-null package that AppManager reports as available is
            // uninstalled; otherwise the reply is the error_apk text.
            if (AppInfo.APP_ACTION_UNINSTALL.equals(appList.getAppAction())){
                String pkg = app.getPkg();
                boolean isInstall = AppManager.isAppAvailable(context,pkg);

                boolean isError = true;
                if (pkg != null && isInstall){
                    result = StringUtil.getString(context,R.string.running_delete_apk,app.getName());
                    ApkUtil.uninstallApk(context, pkg);
                }else {
                    isError = false;
                }

                if (!isError){
                    result = StringUtil.getString(context,R.string.error_apk,app.getName());
                }
            }else {
                // Entries flagged as downloaded are launched if installed; otherwise the view
                // shows a download offer and result stays null.
                if (app.isDownload()){
                    String pkg = app.getPkg();
                    boolean isInstall = AppManager.isAppAvailable(context,pkg);

                    if (pkg != null && isInstall){
                        result = StringUtil.getString(context,R.string.running_open,app.getName());
                        AppManager.launchPackage(context, pkg);
                        UmengReporter.reportAppSkip(1,searchKey,app.getName(),pkg,1);
                    }else {
                        // Uses searchKey, not the merged raw text, as the query shown with the
                        // download offer.
                        mSpeedView.showDownapp(getCurClickId(),searchKey,app);
                    }
                }else {
                    result = "已为您找到相关应用";
                    AppDetailActivity.start(context, app);
                }
            }

            // result is null only in the download-offer case, where showDownapp already updated
            // the view.
            if (result != null) {
                mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), result);
            }
        }else {
            if (appList.dataSize() == 0){
                mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), "抱歉，暂时未找到相关应用资源");
            }else {
                AppListActivity.start(context,appList);
                mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), "已找到相关应用列表");
            }
        }
    }
}
