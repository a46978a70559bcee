/*
 * Keeps a parse data list in memory, loaded from local storage under "parse_data" when the
 * singleton is created. Whenever setData replaces the list, it is written back on the pool thread.
 * findByCorpus returns the first entry whose corpus text equals the query exactly.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.ParseDataList;
import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.util.Local;

import java.util.List;

public class ParseDataManager {

    private static volatile ParseDataManager instance;
    private ParseDataList parseData;

    private ParseDataManager() {
        loadData();
    }

    public static ParseDataManager getInstance() {
        if (instance == null) {
            synchronized (ParseDataManager.class) {
                if (instance == null) {
                    instance = new ParseDataManager();
                }
            }
        }
        return instance;
    }

    private void loadData() {
        this.parseData = (ParseDataList) Local.get("parse_data");
    }


    /**
     * The pool task saves the list held when it runs, which may be newer than the one just set.
     */
    private void saveData() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("parse_data", parseData);
            }
        });
    }

    /**
     * Null when no data is loaded, the list is empty or nothing matches. Entries without a corpus
     * are skipped, and a null query throws inside the try and also yields null once a valid entry
     * is reached.
     */
    public @Nullable
    ResutInfo findByCorpus(String corpus) {

        if (parseData == null) return null;

        try {
            List<ResutInfo> dataList = parseData.getList();
            if (dataList == null || dataList.isEmpty()) return null;

            for (ResutInfo data : dataList) {

                if (data == null || TextUtils.isEmpty(data.getCorpus())) continue;

                if (corpus.equals(data.getCorpus())) {
                    return data;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setData(ParseDataList data) {
        this.parseData = data;
        saveData();
    }

    /**
     * Returns "-1" when nothing is cached.
     */
    public String getVersion() {
        return parseData == null ? "-1" : parseData.getVersion();
    }
}
