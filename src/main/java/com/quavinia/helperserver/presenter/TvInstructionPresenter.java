/*
 * Opens live TV from a voice instruction. If the live app named by AppDataManager is installed, it
 * starts that app through an implicit intent, optionally with a channel number, and shows a
 * result; otherwise it hands the instruction to the download view. openLive posts
 * SkipOtherAppEvent before starting the activity, and only the installed path reports the result.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.content.Intent;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.appdata.AppDataManager;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.model.AppData;
import com.quavinia.helperserver.model.TvInstruction;
import com.quavinia.helperserver.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述： 电视直播
 */
public class TvInstructionPresenter extends Presenter {

    private void openLive(Context context, String pkg, int number) {
        EventBus.getDefault().post(new SkipOtherAppEvent());

        Intent intent = new Intent();
        String action = "com.quavinia.galaxy.APP_OPEN";
        // One specific package listens on its own action string; all others use the default
        // action.
        if ("com.dami.tv".equals(pkg)) {//大米action
            action = "com.dami.tv.APP_OPEN";
        }

        intent.setAction(action);
        // Zero means no channel, so no number extra is sent and the app opens without one.
        if (number != 0) {
            intent.putExtra("number", number);
        }
        // The new-task flag lets startActivity work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showView(Context context) {
        TvInstruction tvInstruction = (TvInstruction) mModel;
        AppData appData = AppDataManager.getAppData();
        if (AppDataManager.isInstalled(context, appData.getPkg())) {
            String msg;
            if (tvInstruction.getInfo() == null) {
                if (tvInstruction.getChannel() == null) {
                    //打开直播
                    openLive(context, appData.getPkg(), 0);
                    msg = StringUtil.getString(context, R.string.start_live, "直播");
                } else {
                    //打开频道
                    openLive(context, appData.getPkg(), Integer.parseInt(tvInstruction.getChannel()));
                    msg = StringUtil.getString(context, R.string.running_live, tvInstruction
                            .getChannel());
                }
            } else {
                //含有具体的直播信息
                openLive(context, appData.getPkg(), Integer.parseInt(tvInstruction.getInfo().getNumber
                        ()));
                msg = StringUtil.getString(context, R.string.running_live_name, tvInstruction
                        .getStation());
            }
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), msg);
            reportResult(mModel, "");
        } else {
            appData.setTvInstruction(tvInstruction);
            mSpeedView.showDownapp(getCurClickId(), mMergedResult.getRawText(), appData);
        }
    }
}
