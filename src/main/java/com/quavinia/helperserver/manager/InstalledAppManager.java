/*
 * Matches a spoken command against the labels of installed apps. The singleton loads the package
 * list when it is created. findAppByCommand accepts only text that starts with an open or remove
 * verb, strips the verb, and returns the first loaded app whose label appears in what is left. The
 * match is marked type 1 for open or 2 for remove.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.LocalApp;
import com.quavinia.helperserver.util.HWInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppManager {

    private List<LocalApp> apps = new ArrayList<>();

    /**
     * Returns null for empty input, text without a known verb, an empty app list, nothing left
     * after the verb, or no matching label. The returned object is the cached entry itself, so
     * setType also changes it for later callers.
     */
    public LocalApp findAppByCommand(String word) {
        if (!TextUtils.isEmpty(word) && (word.startsWith("打开") || word.startsWith("开启")
                || word.startsWith("启动") || word.startsWith("运行") ||
                word.startsWith("卸载") || word.startsWith("卸掉") || word.startsWith("卸") || word.startsWith("删除")
                || word.startsWith("删掉") || word.startsWith("删")
                || word.startsWith("不要") || word.startsWith("不想要")
                || word.startsWith("干掉") || word.startsWith("清除") || word.startsWith("清掉"))) {

            if (!apps.isEmpty()) {

                // replaceFirst takes regexes and removes the first occurrence anywhere, not only
                // at the start; alternatives are tried left to right, so 卸载 wins over 卸. Example:
                // in 卸载设置 the first call removes nothing and the second removes 卸载, leaving 设置. 一
                // then becomes 1 and letters are upper-cased.
                String compare = word.replaceFirst("打开|开启|启动|运行","").replaceFirst("卸载|卸掉|卸|删除|删掉|删|不要|不想要|干掉|清除|清掉", "").replace("一", "1").toUpperCase();

                if (TextUtils.isEmpty(compare)) return null;

                // Any mention of 直播 replaces the whole phrase with a fixed list of names chosen by
                // channel, so the loop then matches apps whose label is contained in that list.
                if (compare.contains("直播")) if ("others".equals(HWInfoHelper.getInstance().getChannel()) || "box905".equals(HWInfoHelper.getInstance().getChannel())) {
                    compare = "大米直播";
                } else {
                    compare = "1号直播,秒速直播，完美直播";
                }


                for (LocalApp app : apps) {

                    if (app == null || TextUtils.isEmpty(app.getName())) continue;

                    // Spaces are removed before matching, so 设 置 still contains a label 设置.
                    compare = compare.replace(" ", "");
                    if (compare.contains(app.getName())) {
                        // Open verbs give 1, remove verbs give 2, and anything else falls back to
                        // 1.
                        app.setType(word.startsWith("打开") || word.startsWith("开启") || word.startsWith("启动") || word.startsWith("运行") ? 1 :
                                (word.startsWith("卸载") || word.startsWith("卸掉") || word.startsWith("卸") || word.startsWith("删除") || word.startsWith("删掉") || word.startsWith("删") || word.startsWith("不要") || word.startsWith("不想要")
                                        || word.startsWith("干掉") || word.startsWith("清除") || word.startsWith("清掉") ? 2 : 1));
                        return app;
                    }

                }
            }
            return null;
        }
        return null;
    }

    /**
     * Replaces the cached list in place with every installed package, skipping any whose label is
     * exactly 音乐; labels come from the package manager.
     */
    public void loadInstalledApps() {

        Context context = AppLike.getContext();
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<LocalApp> localApps = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            LocalApp app = new LocalApp();
            app.setPkg(packageInfo.packageName);
            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
            app.setName(name);

            if (!name.equals("音乐")) localApps.add(app);

        }

        apps.clear();
        apps.addAll(localApps);

    }


    private static volatile InstalledAppManager instance;

    private InstalledAppManager() {
        loadInstalledApps();
    }

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }
}
