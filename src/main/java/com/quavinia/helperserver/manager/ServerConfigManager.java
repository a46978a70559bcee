/*
 * Supplies refresh intervals in milliseconds for server requests, looked up by label in a config
 * list cached locally under "server_config". Each getter falls back to a default of six hours when
 * there is no config or no data. setConfig replaces the list and saves it on the pool thread.
 */
package com.quavinia.helperserver.manager;

import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.ServerApiConfig;
import com.quavinia.helperserver.model.ServerApiConfigList;
import com.quavinia.helperserver.util.Local;

import java.util.List;

public class ServerConfigManager {

    private static volatile ServerConfigManager instance;
    private ServerApiConfigList configList;

    private ServerConfigManager() {
        loadConfig();
    }

    /**
     * Callers check configList and hasData before calling, since this reads the list directly. An
     * empty or unknown label returns the default. Example: with an entry asrTime of 3600000,
     * getAsrTime returns 3600000, while a list lacking updateTime makes getUpdateTime return
     * 21600000.
     */
    private long getTimeByLabel(String label) {

        if (!TextUtils.isEmpty(label)) {

            List<ServerApiConfig> list = configList.getList();

            for (ServerApiConfig config : list) {
                if (config == null || TextUtils.isEmpty(config.getLabel())) continue;

                if (label.equals(config.getLabel())) {

                    return config.getTime();
                }
            }
        }
        return getDefaultTime();
    }

    public static ServerConfigManager getInstance() {
        if (instance == null) {
            synchronized (ServerConfigManager.class) {
                if (instance == null) {
                    instance = new ServerConfigManager();
                }
            }
        }
        return instance;
    }

    public void setConfig(ServerApiConfigList configList) {
        this.configList = configList;
        saveConfig();
    }

    /**
     * Returns "1" when nothing is cached.
     */
    public String getVersion() {
        return configList == null ? "1" : configList.getVersion();
    }

    /**
     * 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours.
     */
    public long getDefaultTime() {
        return 1000 * 60 * 60 * 6;
    }


    public long getAsrTime() {

        return configList == null || !configList.hasData() ? getDefaultTime() : getTimeByLabel("asrTime");
    }

    public long getConfigTime() {

        return configList == null || !configList.hasData() ? getDefaultTime() : getTimeByLabel("configTime");
    }

    public long getUpdateTime() {

        return configList == null || !configList.hasData() ? getDefaultTime() : getTimeByLabel("updateTime");
    }

    public long getVodVideoTime() {

        return configList == null || !configList.hasData() ? getDefaultTime() : getTimeByLabel("vodVideoTime");
    }

    public long getFixNluTime() {

        return configList == null || !configList.hasData() ? getDefaultTime() : getTimeByLabel("fixNluTime");
    }

    /**
     * Casts whatever was stored under the key; a null result makes every getter return the
     * default.
     */
    public void loadConfig() {

        //缓存中的配置
        configList = (ServerApiConfigList) Local.get("server_config");
    }


    /**
     * The pool task writes the list held when it runs, not necessarily the one that was current
     * when it was scheduled.
     */
    public void saveConfig() {

        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("server_config", configList);
            }
        });
    }
}
