/*
 * Carries out a local app command by its type code: 1 launches the package, 2 uninstalls it, and
 * any other value gets a fixed not-understood reply. Nothing is reported to analytics here.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.LocalApp;
import com.quavinia.helperserver.util.ApkUtil;
import com.quavinia.helperserver.util.StringUtil;

public class LocalAppPresenter extends Presenter{
    @Override
    public void showView(Context context) {
        LocalApp localApp = (LocalApp) mModel;
        if (localApp.getType() == 1){
            AppManager.launchPackage(context, localApp.getPkg());
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), "好的，已为您打开"+localApp.getName());
        }else if(localApp.getType() == 2){
            String result = StringUtil.getString(context,R.string.running_delete_apk,localApp.getName());
            ApkUtil.uninstallApk(context, localApp.getPkg());
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), result);
        }else {
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), "不懂您的意思");
        }
    }
}
