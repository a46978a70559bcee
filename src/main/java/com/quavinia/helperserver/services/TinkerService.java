/*
 * Handles Tinker's patch result once a patch has been applied. On success it deletes the raw patch
 * file and, when checkIfNeedKill says a restart is needed, asks PatchManager whether the patch is
 * forced. A forced patch shows PatchView while the app is in the foreground, or restarts at once
 * through ProcessPhoenix while it is in the background. A non-forced patch posts this service as a
 * Runnable on the main looper, which checks once a second and kills the process once the app is in
 * the background, so the patch loads on the next start.
 */
package com.quavinia.helperserver.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.quavinia.helperserver.BaseApplication;
import com.quavinia.helperserver.activity.PatchView;
import com.quavinia.helperserver.manager.PatchManager;
import com.quavinia.helperserver.util.AppHelper;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

// tinker补丁包加载后的处理服务
public class TinkerService extends DefaultTinkerResultService implements Runnable {
    /**
     * Created only by scheduleKillCheck, and run() relies on it, so run() must only be reached
     * through that method.
     */
    private Handler handler;

    /**
     * 如果当前应用处于后台，则调用杀死进程
     * 每秒轮询一次，等待进入后台
     */
    private void scheduleKillCheck() {
        handler = new Handler(Looper.getMainLooper());
        handler.post(this);
    }

    private void showPatchTip(String newVersionName) {
        PatchView.launch(getBaseContext());
    }

    /**
     * 重启应用
     */
    private void restartApp() {
        //使用PhoenixProcess重启App
        Intent intent = new Intent("com.quavinia.helperserver.RESTART");
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(getBaseContext().getPackageName());
        // ProcessPhoenix launches the restart intent in a fresh process, and the kill below ends
        // the current one so the patched code is what runs.
        ProcessPhoenix.triggerRebirth(getBaseContext(), intent);
        //直接重启，通过杀死进程的方式将补丁加载进去
        AppHelper.killApp();
    }

    /**
     * 处理补丁加载结果
     *
     * @param result 补丁加载结果
     */
    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            Log.e("tinker", "result null");
            return;
        }
        // The separate patch process has finished its work once a result arrives, so it is ended
        // before the result is acted on.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            Log.i("tinker", "patch success!");
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if(!checkIfNeedKill(result)){
                //表示补丁包已经存在了，无需给用户重启之类的提示
                Log.i("tinker", "patch has exist");
            }else{
                //通过检测补丁包，判断是否为强制补丁，立即强制重启或者等待重启等逻辑
                boolean isForce = PatchManager.getInstance().isForce(result.rawPatchFilePath);
                String versionName = PatchManager.getInstance().getVersion(result.rawPatchFilePath);
                // Example: a forced patch that arrives while BaseApplication.isForeground is false
                // goes straight to restartApp(), so the user sees no prompt.
                if (isForce) {
                    //如果应用在前台，则显示对话框执行重启或者取消
                    if(BaseApplication.isForeground){
                        Log.i("tinker", "提示补丁包信息");
                        showPatchTip(versionName);
                    }
                    //如果应用在后台，则直接重启
                    else {
                        Log.i("tinker", "重启服务");
                        restartApp();
                    }
                }
                //等待补丁包新版本生效
                else {
                    Log.i("tinker", "等待重启");
                    scheduleKillCheck();
                }
            }
        } else {
            //补丁包加载失败
            Log.i("tinker", "patch faild!, resion:" + (result.e == null ? "unknown" : result.e.toString()));
        }
    }

    @Override
    public void run() {
        if (AppHelper.isBackground(getApplicationContext())) {
            Log.i("tinker", "app is in background, kill process");
            // Removes any pending repost before the kill so the check cannot fire again.
            handler.removeCallbacks(this);
            AppHelper.killApp();
        } else {
            Log.i("tinker", "wait app into background and kill process");
            // Reposts itself every 1000 ms, and nothing else stops the loop, so polling continues
            // until the app goes to the background.
            handler.postDelayed(this, 1000);
        }
    }
}
