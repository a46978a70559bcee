/*
 * Opens a live-TV app to a channel when it is installed, or offers it for download otherwise.
 * openLive posts a SkipOtherAppEvent, fires an app-specific open action and records in liveOpened
 * whether the launch went through; showView reads that flag right after the call and skips the
 * reply and report when the launch failed.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class TvLivePresenter extends Presenter {
    private static String dmPkg = "com.dami.tv";
    private static String wmPkg = "com.quavinia.galaxy";
    private boolean liveOpened;

    private void openLive(Context context, String pkg, int number, String name) {
        // Reset first so a failure on this call is not masked by an earlier success.
        liveOpened = false;
        try {
            EventBus.getDefault().post(new SkipOtherAppEvent());
            Intent intent = new Intent();
            if (dmPkg.equals(pkg)) {
                intent.setAction("com.dami.tv.APP_OPEN");
            } else {
                intent.setAction("com.quavinia.galaxy.APP_OPEN");
            }
            // A nonzero channel number takes precedence; the name is sent only when the number is
            // 0 and the name is not empty.
            if (number != 0) {
                intent.putExtra("number", number);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("name", name);
                }
            }
            // The flag lets the launch work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            liveOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
            ApiServer.addResMsg("打开直播失败:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void showView(Context context) {
        TvLive tvModel = (TvLive) mModel;
        AppInfo appInfo = AppManager.getLiveAppInfo();
        if (appInfo == null) {
            ApiServer.addResMsg("直播应用数据不存在");
        } else if (AppManager.isAppInstalled(context, appInfo.getPkg())) {
            String showText = "";
            if (tvModel == null) {
                openLive(context, appInfo.getPkg(), 0, "");
                showText = StringUtil.getString(context, R.string.start_live, "直播");
            } else {
                openLive(context, appInfo.getPkg(), tvModel.getNumber(), tvModel.getChannelName());
                showText = StringUtil.getString(context, R.string.running_live, tvModel.getChannelName());
            }
            if (!liveOpened) {
                return;
            }
            mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), showText);
            reportResult(mModel, "");
        } else {
            // The requested channel, possibly null, is attached to the app info before the
            // download prompt is shown.
            appInfo.setTvLive(tvModel);
            mSpeedView.showDownapp(getCurClickId(),mMergedResult.getRawText(), appInfo);
        }
    }
}
