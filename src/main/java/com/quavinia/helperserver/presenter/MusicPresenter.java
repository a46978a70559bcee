/*
 * Plays a music request through the music app AppInfo that AppManager supplies. Without that info
 * it only queues a message through ApiServer. If the app is not installed, a download offer is
 * shown. Otherwise it posts a SkipOtherAppEvent and searches. The search uses the first non-empty
 * field in the order name, byarlist, tag, or an empty query. The chosen text is then reported and
 * shown.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.util.ApkUtil;
import com.quavinia.helperserver.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MusicPresenter extends Presenter {
    @Override
    public void showView(Context context) {
        Music music = (Music) mModel;
        AppInfo appInfo = AppManager.getQqMusicApp();
        if (appInfo == null){
            ApiServer.addResMsg("音乐应用数据不存在");
        }else {
            // Attaches the request to the app info before either branch uses it.
            appInfo.setMusic(music);
            boolean isInstall = AppManager.isAppAvailable(context,appInfo.getPkg());
            if (isInstall){
                EventBus.getDefault().post(new SkipOtherAppEvent());
                Log.i("test_music", "name:" + music.getName() + "  bar:" + music.getByarlist()+"  tag:"+music.getTag());

                String result = null;
                if (!TextUtils.isEmpty(music.getName())){
                    // A null or empty byarlist selects the plain search_info text.
                    if (!TextUtils.isEmpty(music.getByarlist())) {
                        UmengReporter.reportSearchMusic(1,"",music.getByarlist());
                        result = StringUtil.getString(context, R.string.search_byar_music, music.getName());
                    } else {
                        result = StringUtil.getString(context, R.string.search_info, music.getName());
                        UmengReporter.reportSearchMusic(1,music.getName(),"");
                    }
                    // Only a song-name search passes true to openMusic; byarlist, tag and empty
                    // searches pass false.
                    ApkUtil.openMusic(context, music.getName(), true);
                }else if (!TextUtils.isEmpty(music.getByarlist())){
                    UmengReporter.reportSearchMusic(1,"",music.getByarlist());
                    result = StringUtil.getString(context, R.string.search_byar, music.getByarlist());
                    ApkUtil.openMusic(context, music.getByarlist(), false);
                }else if (!TextUtils.isEmpty(music.getTag())){
                    UmengReporter.reportSearchMusic(1,music.getTag(),"");
                    result = StringUtil.getString(context, R.string.search_info, music.getTag());
                    ApkUtil.openMusic(context, music.getTag(), false);
                }else {
                    result = "好的，已为您找到音乐";
                    ApkUtil.openMusic(context, "", false);
                }
                // Reported only on the installed path; the missing-info and download-offer paths
                // send no analytics.
                reportResult(mModel, "");
                if (result != null) {
                    mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), result);
                }
            }else {
               mSpeedView.showDownapp(getCurClickId(),mMergedResult.getRawText(),appInfo);
            }
        }
    }
}
