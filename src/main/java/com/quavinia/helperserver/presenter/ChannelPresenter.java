/*
 * Handles a request to open a channel. If the channel's app package is installed, it shows a
 * confirmation message and launches the channel; otherwise it shows a download prompt for that
 * app. In both cases the model is reported afterwards.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.launcher.AppLauncher;
import com.quavinia.helperserver.model.Channel;
import com.quavinia.helperserver.util.ApkUtil;
import com.quavinia.helperserver.util.StringUtil;

/**
 * 描述：打开频道
 */

public class ChannelPresenter extends Presenter {

    @Override
    public void showView(Context context) {
        Channel channel = (Channel) mModel;
        if (ApkUtil.checkInstall(context, channel.getAppInfo().getApppackage())) {
            Channel.ChannelInfoBean info = channel.getChannelInfo();
            String msg;
            // A null or empty class name falls back to the message that names only the channel.
            if (info.getClsname() != null && !info.getClsname().equals("")) {
                msg = StringUtil.getString(context, R.string.running_open_chl, info.getClsname(), info.getChlname());
            } else {
                msg = StringUtil.getString(context, R.string.running_open, info.getChlname());
            }
            //结果返回
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), msg);
            //启动打开应用
            AppLauncher.create(context, info.getClsname()).launch(info.getOpenway(), info.getOpenstring());
        } else {
            String msg = StringUtil.getString(context, R.string.running_download_apk, channel
                    .getAppInfo()
                    .getAppname());
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), msg);
            // Offers the app download for this channel instead of launching anything.
            mSpeedView.showDownapp(getCurClickId(), searchKey, channel);
        }
        reportResult(mModel, "");
    }
}
