/*
 * Static helpers decide whether an app entry can be opened at once or must first be downloaded and
 * installed, then open it with a package-specific intent. downloadAndLaunch launches an installed
 * package or starts a download whose success callback calls the path-based launchOrDownload. That
 * method tries a silent install; if it fails, it opens the system installer and parks the entry in
 * pendingApps until resumePendingApp gets its package name. launchApp builds the intent from the
 * package and the entry's type, music, live-channel or video fields, then posts SkipOtherAppEvent.
 * The static pendingApps map is the only state shared between calls.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.event.SystemInstallAppEvent;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.util.ApkUtil;
import com.quavinia.helperserver.util.FileUtil;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppManager {

    /**
     * Entries waiting on the system installer, keyed by package name, so a later entry for the
     * same package replaces the earlier one; filled from a Runnable posted to AppLike.getHandler()
     * and emptied by resumePendingApp.
     */
    private static Map<String, AppInfo> pendingApps = new HashMap<>();

    public static AppInfo getLiveAppInfo() {
        String way;
        // Two channel values select dmzb; every other value, including null, selects wmzb.
        if ("others".equals(HWInfoHelper.getInstance().getChannel()) ||
                "box905".equals(HWInfoHelper.getInstance().getChannel())) {
            way = "dmzb";
        } else {
            way = "wmzb";
        }
        return AppDataManager.getInstance().findAppByWay(way);
    }

    public static AppInfo getQqMusicApp(){
        return AppDataManager.getInstance().findAppByWay("qq_music");
    }

    /**
     * Delegates unchanged to downloadAndLaunch, so the boolean means exactly what that method
     * returns.
     */
    public static boolean launchOrDownload(Context context, AppInfo info, DownloadManager.DownloadCallback callback) {
        return downloadAndLaunch(context, info, callback);
    }

    public static void launchOrDownload(final Context context, final AppInfo info, final String path) {
        // Needs a non-empty path to the downloaded APK; bad input is only logged.
        if (context == null || info == null || TextUtils.isEmpty(path)) {
            LogUtil.i("AppManager", "数据异常");
            return;
        }
        // If the package was installed while the download ran, it is launched directly and the
        // downloaded file is not installed.
        if (isAppAvailable(context, info.getPkg())) {
            launchApp(context, info);
        } else {
            installSilently(context, path, new ApkUtil.Callback() {
                @Override
                public void run(final boolean success) {
                    // The install callback may arrive on another thread, so launching or starting
                    // the installer is moved onto the handler's thread.
                    AppLike.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                launchApp(context, info);
                            } else {
                                // Silent install failed, so the system installer is opened and the
                                // entry is parked until resumePendingApp is called with this
                                // package name.
                                installApkFile(context, info.getPkg(), new File(path));
                                pendingApps.put(info.getPkg(), info);
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Does nothing unless launchOrDownload parked this package name, and removes the entry so each
     * parked app is launched once.
     */
    public static void resumePendingApp(Context context, String pkgName) {
        if (pendingApps != null && pendingApps.containsKey(pkgName)) {
            AppInfo info = pendingApps.remove(pkgName);
            // The install is reported as successful, and an entry whose report source is 3 is also
            // reported through reportAdInstallApp.
            UmengReporter.reportAppInstall(info.getReportFrom(), info.getSearchKey(), info.getName(), info.getPkg(), true);
            if (info.getReportFrom() == 3) {
                UmengReporter.reportAdInstallApp(info.getName(), info.getAppType());
            }
            launchApp(context, info);
        }
    }

    public static void launchApp(Context context, AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.getPkg())) {
            return;
        }
        try {
            // Type 1 only opens the package's launcher activity; other types go through the
            // package branches below. A package matching none of those branches opens nothing but
            // still reaches the reports and SkipOtherAppEvent.
            if (info.getType() == 1) {
                UmengReporter.reportAppSkip(info.getReportFrom(), info.getSearchKey(), info.getName(), info.getPkg(), 1);
                launchPackage(context, info.getPkg());
            } else {
                UmengReporter.reportAppSkip(info.getReportFrom(), info.getSearchKey(), info.getName(), info.getPkg(), 2);
                Intent intent = new Intent();
                // For this package and the next, only type 2 builds a deep link from getVid(), and
                // any other type starts nothing.
                if ("com.ktcp.tvvideo".equals(info.getPkg())) { //腾讯视频
                    if (info.getType() == 2) {
                        intent.setData(Uri.parse("tenvideo2://?action=1&cover_id=" + info.getVid()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if ("com.cibn.tv".equals(info.getPkg())) {
                    if (info.getType() == 2) {
                        intent.setData(Uri.parse("ykott://tv/detail?url=tv/v3/show/detail?id="
                                + info.getVid() + "&isfull=false&fullback=false&isBackYingHome=false&"
                                + context.getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else if ("com.tencent.qqmusictv".equals(info.getPkg())) { //qq音乐
                    Music music = info.getMusic();
                    // With no music data the app is simply opened, and the early return skips the
                    // ad report and SkipOtherAppEvent below.
                    if (music == null) {
                        launchPackage(context, info.getPkg());
                        return;
                    }
                    // Searches the first non-null of the music name, getByarlist() and the tag,
                    // falling back to the entry's search key; only the name is passed with true.
                    if (music.getName() != null) {
                        ApkUtil.openMusic(context, music.getName(), true);
                    } else if (music.getByarlist() != null) {
                        ApkUtil.openMusic(context, music.getByarlist(), false);
                    } else if (music.getTag() != null) {
                        ApkUtil.openMusic(context, music.getTag(), false);
                    } else {
                        ApkUtil.openMusic(context, info.getSearchKey(), false);
                    }
                } else if ("com.dami.tv".equals(info.getPkg())
                        || "com.quavinia.galaxy".equals(info.getPkg())) {
                    TvLive tvLive = info.getTvLive();
                    // Without live-channel data nothing opens, and the return also skips the ad
                    // report and SkipOtherAppEvent.
                    if (tvLive == null) {
                        return;
                    }
                    openAppWithNumber(context, info.getPkg(), tvLive.getNumber());
                } else if ("com.qiyivideo.bsw".equals(info.getPkg()) ||
                        "com.gitvdemobsw.video".equals(info.getPkg())) {  //奇艺
                    String action;
                    // The two package names are treated as one app, and the detail action of
                    // com.gitvdemobsw.video is chosen whenever that package is installed.
                    if (isPackageInstalled(context, "com.gitvdemobsw.video")) {
                        action = "com.gitvdemobsw.video.action.ACTION_DETAIL";
                    } else {
                        action = "com.qiyivideo.bsw.action.ACTION_DETAIL";
                    }
                    Intent intent1 = new Intent(action);
                    Uri.Builder builder = new Uri.Builder().scheme("gala").authority("page");
                    builder.appendQueryParameter("playType", "recommend")
                            .appendQueryParameter("history", "-1")
                            .appendQueryParameter("customer", "baisiwei")
                            .appendQueryParameter("videoId", info.getQipuId())
                            .appendQueryParameter("episodeId", info.getQipuId2())
                            .appendQueryParameter("chnId", info.getChnId());
                    intent1.setData(builder.build());
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("com.moretv.android".equals(info.getPkg())) {
                    Intent intent1 = new Intent();
                    intent1.setAction("moretv.action.applaunch");
                    intent1.setPackage(info.getPkg());
                    Bundle bundle = new Bundle();
                    // Sends the entry's link data under Data with ReturnMode 0, addressed to the
                    // package itself through setPackage.
                    bundle.putString("Data", info.getLink_data());
                    bundle.putInt("ReturnMode", 0);
                    intent1.putExtras(bundle);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
            if(info.getReportFrom() == 3){
                UmengReporter.reportAdOpenApp(info.getName(), info.getAppType());
            }
            // Posted after every branch that did not return early, including a package that
            // matched no branch.
            EventBus.getDefault().post(new SkipOtherAppEvent());
        } catch (Exception e) {
            // Failures such as no activity matching the intent are only printed, and the reports
            // and event after the failing call are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Sends the APP_OPEN action of com.dami.tv for that package and the galaxy action for any
     * other; a channel number of 0 is left out of the extras.
     */
    private static void openAppWithNumber(Context context, String pkg, int number) {
        Intent intent = new Intent();
        if ("com.dami.tv".equals(pkg)) {
            intent.setAction("com.dami.tv.APP_OPEN");
        } else {
            intent.setAction("com.quavinia.galaxy.APP_OPEN");
        }
        if (number != 0) {
            intent.putExtra("number", number);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Silent install is tried only when the device reports a system app; otherwise, or with bad
     * input, the callback gets false at once on the calling thread.
     */
    public static void installSilently(Context context, String path, ApkUtil.Callback callback) {
        if (context == null || TextUtils.isEmpty(path) ||
                !HWInfoHelper.getInstance().isSystemApp()) {
            callback.run(false);
            return;
        }
        FileUtil.chmodFileAuth(new File(path));
        ApkUtil.installSlient(context, path, callback);
    }

    public static void installApkFile(Context context, String packageName, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        // Posted before the installer is opened, so listeners hear about it even if startActivity
        // below then fails.
        EventBus.getDefault().post(new SystemInstallAppEvent(packageName));
        FileUtil.chmodFileAuth(file);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true when nothing is left pending: bad input, a direct launch, or a download refused
     * with -98 or -99. Returns false when DownloadUtil submitted the download (-96).
     */
    public static boolean downloadAndLaunch(final Context context, final AppInfo info, final DownloadManager.DownloadCallback callback) {
        if (context == null || info == null || TextUtils.isEmpty(info.getPkg())) {
            LogUtil.i("AppManager", "数据异常:" + (info != null ? info.getPkg() : null));
            return true;
        }
        if (isAppAvailable(context, info.getPkg())) {
            LogUtil.i("AppManager", "跳转应用");
            launchApp(context, info);
            return true;
        } else {
            LogUtil.i("AppManager", "下载：" + info.getDownloadUrl());
            int result = DownloadUtil.downloadUrl(info.getDownloadUrl(), new DownloadManager.DownloadCallback() {
                @Override
                public void callback(DownloadManager.DownloadInfo downloadInfo) {
                    // On status 2 the downloaded file goes on to install and launch only when the
                    // caller gave no callback; otherwise the caller handles it. Status 3 is
                    // reported as a failed download, and every status is forwarded to the caller's
                    // callback.
                    if (downloadInfo != null && downloadInfo.getStatus() == 2) {
                        if (callback == null) {
                            launchOrDownload(context, info, downloadInfo.getPath());
                        }
                        UmengReporter.reportAppDownload(info.getReportFrom(), info.getSearchKey(), info.getName(), info.getPkg(), true);
                    } else if(downloadInfo != null && downloadInfo.getStatus() == 3){
                        UmengReporter.reportAppDownload(info.getReportFrom(), info.getSearchKey(), info.getName(), info.getPkg(), false);
                    }
                    if (callback != null) {
                        callback.callback(downloadInfo);
                    }
                }
            });
            // DownloadUtil: -98 链接无效, -99 参数无效, so nothing downloads (and there is no progress to show)
            return result == -98 || result == -99;
        }
    }

    /**
     * Unlike isPackageInstalled, this treats the two paired video packages as one, so either being
     * installed with a positive versionCode counts. Any other package, or failure of both, falls
     * through to a lookup of pkg itself, where NameNotFoundException yields false.
     */
    public static boolean isAppAvailable(Context context, String pkg) {  //判断应用是否存在
        boolean appAvailableStatus = true;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo packageInfo;
            Log.i("test_log", "pkgName:" + pkg);
            if ("com.qiyivideo.bsw".equals(pkg) ||
                    "com.gitvdemobsw.video".equals(pkg)) {
                try {
                    packageInfo = pkgManager.getPackageInfo("com.qiyivideo.bsw", 0);
                    if (packageInfo != null && packageInfo.versionCode > 0) {
                        return appAvailableStatus;
                    }
                } catch (Exception e) {
                }
                try {
                    packageInfo = pkgManager.getPackageInfo("com.gitvdemobsw.video", 0);
                    if (packageInfo != null && packageInfo.versionCode > 0) {
                        return appAvailableStatus;
                    }
                } catch (Exception e) {
                }
            }
            packageInfo = pkgManager.getPackageInfo(pkg, 0);
            if (packageInfo == null || packageInfo.versionCode <= 0) {
                appAvailableStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            appAvailableStatus = false;
        }
        return appAvailableStatus;
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return isPackageInstalled(context, pkg);
    }

    /**
     * A package counts as installed only when getPackageInfo returns it with versionCode above 0;
     * NameNotFoundException leaves false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean isInstalled = false;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(pkg, 0);
            isInstalled = packageInfo != null && packageInfo.versionCode > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * Either paired video name maps to the package actually installed, preferring
     * com.gitvdemobsw.video. getLaunchIntentForPackage returns null for a package without a
     * launcher activity, and the resulting exception is caught as false.
     */
    public static boolean launchPackage(Context context, String pkgName) {
        boolean success;
        try {
            if ("com.qiyivideo.bsw".equals(pkgName) ||
                    "com.gitvdemobsw.video".equals(pkgName)) {
                if (isPackageInstalled(context, "com.gitvdemobsw.video")) {
                    pkgName = "com.gitvdemobsw.video";
                } else {
                    pkgName = "com.qiyivideo.bsw";
                }
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
