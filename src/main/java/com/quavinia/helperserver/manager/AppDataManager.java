/*
 * Holds two app lists and answers lookups by way from whichever one is usable. One list is
 * restored from local storage as server data; the other is parsed from the bundled appdata.json
 * asset. The constructor reads the cached list synchronously and then queues the asset parse on
 * the cache thread pool, so defaultList stays null until that task finishes. Server data wins
 * whenever it is non-null and hasData() is true. setServerData replaces it and writes it back
 * asynchronously under the same key the constructor reads.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.VodAppList;
import com.quavinia.helperserver.util.Local;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 应用数据管理器（单例）。
 * <p>负责管理 VOD 应用列表数据，支持从服务器缓存、默认资源文件加载，
 * 并根据 way 标识查找对应的应用信息。</p>
 */
public class AppDataManager {

    /**
     * Written only by the background asset parse; a parse that yields null leaves the previous
     * value in place.
     */
    private VodAppList defaultList;
    /**
     * Loaded from and saved under the key vod_app_list; stays null if nothing was cached or the
     * read or cast failed.
     */
    private VodAppList serverList;
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AppDataManager instance;

    /**
     * 获取单例实例。
     *
     * @return AppDataManager 单例对象
     */
    public static AppDataManager getInstance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    private AppDataManager() {
        // Cached data is read first and on the calling thread, while the asset parse is only
        // queued here, so the constructor returns before defaultList exists.
        loadCachedData();
        loadDefaultData();
    }

    // 从 assets 中的 appdata.json 加载默认数据
    private void loadDefaultData() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader bufReader = null;
                try {
                    // The asset is read line by line and joined without separators, which JSON
                    // tolerates because line breaks between tokens are only whitespace.
                    InputStreamReader inputReader = new InputStreamReader(AppLike.getContext().getResources().getAssets().open("appdata.json"));
                    bufReader = new BufferedReader(inputReader);
                    String line = "";
                    StringBuilder Result = new StringBuilder();
                    while ((line = bufReader.readLine()) != null) {
                        Result.append(line);
                    }
                    VodAppList list = new Gson().fromJson(Result.toString(), VodAppList.class);
                    // Gson returns null for blank input, and this check keeps any earlier list in
                    // that case.
                    if (list != null) {
                        AppDataManager.this.defaultList = list;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    // 加载本地缓存的服务器数据
    private void loadCachedData() {
        try {
            // The stored value is cast to VodAppList, and a failed read or cast is caught, leaving
            // serverList null.
            serverList = (VodAppList) Local.get("vod_app_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 数据持久化
    private void saveData() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The task reads the field when it runs, so if setServerData is called again
                // before then, the newer list is the one saved.
                Local.save("vod_app_list", serverList);
            }
        });
    }

    /**
     * 根据 way 标识查找对应的应用信息。
     *
     * @param way 标识
     * @return 对应的 AppInfo，未找到则返回 null
     */
    @Nullable
    public AppInfo findAppByWay(String way) {
        // Null is returned here only when the server list is unusable or way is empty, and the
        // default list is also null or has no data.
        if (serverList == null || !serverList.hasData() || TextUtils.isEmpty(way)) {
            if (defaultList == null || !defaultList.hasData()) {
                return null;
            }
        }
        List<AppInfo> list;
        // Same priority as getActiveList: the default list is used only when the server list is
        // null or reports no data.
        if (serverList == null || !serverList.hasData()) {
            Log.i("test_log", "使用默认数据");
            list = defaultList.getList();
        } else {
            Log.i("test_log", "使用服务器数据");
            list = serverList.getList();
        }
        if (list != null) {
            for (AppInfo appInfo : list) {
                if (appInfo == null) {
                    continue;
                }
                // Matching uses exact, case-sensitive String.equals, and the first matching entry
                // in list order is the one returned.
                if (!way.equals(appInfo.getWay())) {
                    continue;
                }

                if (!way.equals(appInfo.getWay())) {
                    continue;
                }
                // Returns what copyNewObj produces rather than the stored list entry itself.
                return appInfo.copyNewObj();
            }
        }
        return null;
    }

    /**
     * 设置服务器数据并持久化。
     *
     * @param list 服务器返回的应用列表
     */
    public void setServerData(VodAppList list) {
        // Stored even when null or empty; lookups then fall back to the default list.
        this.serverList = list;
        saveData();
    }

    /**
     * 获取当前活跃的应用列表（优先返回服务器数据，无则返回默认数据）。
     *
     * @return VodAppList 应用列表
     */
    public VodAppList getActiveList() {
        if (serverList == null || !serverList.hasData()) {
            Log.i("test_log", "使用默认数据");
            return defaultList;
        }
        Log.i("test_log", "使用服务器数据");
        return serverList;
    }

    public String getVersion() {
        // Reports -1 while no server list is loaded, because the default asset list never supplies
        // a version.
        return serverList == null ? "-1" : serverList.getVersion();
    }
}
