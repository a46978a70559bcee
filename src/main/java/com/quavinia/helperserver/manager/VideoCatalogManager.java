/*
 * Keeps the video class tree and the label list in memory. Both are loaded from local storage when
 * the singleton is first built, and setClazzList and setLabelList replace them and save the new
 * data on the cache thread pool. getVideoList serves a page of videos for a child class from a
 * local cache keyed by its four arguments. On a miss it fetches that page's JSON file, waits for
 * the result and caches any non-empty list. The version getters report the loaded versions and
 * fall back to "1" when nothing is held.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.event.VideoClazzLoadEvent;
import com.quavinia.helperserver.model.ClazzTag;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.model.VideoClazzList;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoLabel;
import com.quavinia.helperserver.model.VideoLabelList;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoCatalogManager {

    @Nullable
    private List<VideoInfo> loadCachedVideoList(long netInfo, String mainClazzId, String clazzId, int page) {
        // The key joins the four values with underscores, so 7, "m1", "c2" and page 0 give
        // "7_m1_c2_0". cacheVideoList builds the same key, so reads find what writes stored.
        String cacheKey = netInfo + "_" + mainClazzId + "_" + clazzId + "_" + page;
        List<VideoInfo> videoList = (List<VideoInfo>) Local.get(cacheKey);
        // An empty cached list counts as a miss, so getVideoList goes on to the network.
        if (videoList == null || videoList.isEmpty()) {
            return null;
        }
        return videoList;
    }

    private void cacheVideoList(final long netInfo, final String mainClazzId, final String clazzId, final int page, final List<VideoInfo> clazzList) {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String cacheKey = netInfo + "_" + mainClazzId + "_" + clazzId + "_" + page;
                Local.save(cacheKey, clazzList);
            }
        });
    }

    private static VideoCatalogManager instance = null;

    private VideoCatalogManager() {
        // Labels load before classes, and both reads run on whichever thread first calls
        // getInstance.
        loadLabelList();
        loadClazzList();
    }

    public static VideoCatalogManager getInstance() {
        if (null == instance) {
            synchronized (VideoCatalogManager.class) {
                if (null == instance) {
                    instance = new VideoCatalogManager();
                }
            }
        }
        return instance;
    }

    private VideoClazzList clazzList;
    private VideoLabelList labelList;

    /**
     * 从磁盘读取分类列表期间为true
     */
    private volatile boolean loading = false;
    private void loadClazzList() {
        // The stored version defaults to "1" and is read before the list itself, so
        // getClazzVersion can still report it when the list read yields null.
        clazzListVersion = (String) Local.getPref("video_clazz_list_version", "1");
        loading = true;
        clazzList = (VideoClazzList) Local.get("video_clazz_list");
        loading = false;
    }

    private void saveClazzList() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the clazzList field when it runs. If setClazzList is called
                // again before then, the newer list and its version are written.
                Local.savePref("video_clazz_list_version", clazzList.getVersion());
                Local.save("video_clazz_list", clazzList);
            }
        });
    }

    private void loadLabelList() {
        labelList = (VideoLabelList) Local.get("video_label");
    }

    private void saveLabelList() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Local.save("video_label", labelList);
            }
        });
    }

    private boolean hasClazzCache() {
        return Local.hasCache("video_clazz_list");
    }

    private String clazzListVersion = null;

    @Nullable
    public VideoClazz findClazzById(String mainClazzId) {
        if (clazzList == null || TextUtils.isEmpty(mainClazzId)) {
            return null;
        }
        List<VideoClazz> clazzs = clazzList.getList();
        for (VideoClazz clazz : clazzs) {
            // Returns the first top-level class whose id equals mainClazzId, skipping entries that
            // are null or have no id.
            if (clazz != null && !TextUtils.isEmpty(clazz.getId()) && mainClazzId.equals(clazz.getId())) {
                return clazz;
            }
        }
        return null;
    }

    @Nullable
    public VideoClazz findChildClazzById(String mainClazzId, String clazzId) {
        if (clazzList == null || clazzList.getList() == null || clazzList.getList().isEmpty() || TextUtils.isEmpty(mainClazzId) || TextUtils.isEmpty(clazzId)) {
            return null;
        }
        List<VideoClazz> clazzs = clazzList.getList();
        for (VideoClazz clazz : clazzs) {
            if (clazz != null && !TextUtils.isEmpty(clazz.getId()) && mainClazzId.equals(clazz.getId())) {
                // A matching main class without child data ends the search with null at once. A
                // match whose children lack clazzId lets the scan go on to later main classes.
                if (!clazz.hasVideoClazzData()) {
                    return null;
                }
                List<VideoClazz> childClazzs = clazz.getChildClazzList();
                for (VideoClazz childClazz : childClazzs) {
                    if (childClazz != null && !TextUtils.isEmpty(childClazz.getId()) && clazzId.equals(childClazz.getId())) {
                        return childClazz;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public List<VideoInfo> getVideoList(final long netInfo, final String mainClazzId, final String clazzId, final int page) {
        // 优先从本地缓存获取
        List<VideoInfo> videoList = loadCachedVideoList(netInfo, mainClazzId, clazzId, page);
        if (videoList != null && !videoList.isEmpty()) {
            return videoList;
        }

        // 从请求的地址重新拿
        VideoClazz clazz = findChildClazzById(mainClazzId, clazzId);
        // Pages are zero-based and bounded by jsonSize. With jsonSize 3, pages 0 to 2 are fetched,
        // and page 3 returns null without a request.
        if (null == clazz || 0 == clazz.getJsonSize() || page >= clazz.getJsonSize()) {
            return null;
        }
        // A jsonPath ending in "list_" with page 2 gives "list_2.json", so any separator must
        // already be part of the path.
        final String jsonUrl = clazz.getJsonPath() + page + ".json";
        Type type = new TypeToken<ArrayList<VideoInfo>>() {}.getType();
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return jsonUrl;
            }
        };
        ResultData resultData = request.executeSync(type);
        // Only a 200 code with non-null, non-empty data is cached and returned. Any other outcome
        // returns null and caches nothing, so the next call tries the network again.
        if (resultData == null || resultData.getCode() != 200 || resultData.getData() == null) {
            return null;
        }
        videoList = (ArrayList<VideoInfo>) resultData.getData();
        if (videoList == null || videoList.isEmpty()) {
            return null;
        }
        cacheVideoList(netInfo, mainClazzId, clazzId, page, videoList);
        return videoList;
    }

    public void setClazzList(VideoClazzList clazzList) {
        try {
            this.clazzList = clazzList;
            // A null argument throws here after the field has already been set to null. The catch
            // then skips both the event and the save, and clazzListVersion keeps its old value.
            clazzListVersion = this.clazzList.getVersion();
            // Subscribers are notified before the disk write starts, so they read the new list
            // from memory.
            EventBus.getDefault().post(new VideoClazzLoadEvent());
            saveClazzList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLabelList(VideoLabelList labelList) {
        try {
            this.labelList = labelList;
            saveLabelList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getClazzVersion() {
        if (clazzList != null) {
            return clazzList.getVersion();
        }
        // With no list in memory, the stored version is used only while the cached list file still
        // exists; otherwise "1" is returned.
        if (!TextUtils.isEmpty(clazzListVersion) && clazzList == null && hasClazzCache()) {
            return clazzListVersion;
        } else {
            return "1";
        }
    }

    public List<String> getLabelsByType(String type) {
        if (TextUtils.isEmpty(type) || labelList == null || labelList.getList() == null || labelList.getList().isEmpty()) {
            return new ArrayList<>();
        }
        List<VideoLabel> labels = labelList.getList();
        for (VideoLabel label : labels) {
            // The first label whose type matches wins. No match, or no labels at all, gives a new
            // empty list rather than null.
            if (label != null && !TextUtils.isEmpty(label.getType()) && type.equals(label.getType())) {
                return label.getList();
            }
        }
        return new ArrayList<>();
    }

    public String getLabelVersion() {
        if (labelList != null) {
            return labelList.getVersion();
        } else {
            return "1";
        }
    }

    @Nullable
    public List<VideoClazz> getClazzList() {
        // When nothing is loaded, each call returns a new empty list.
        return clazzList == null ? new ArrayList<VideoClazz>() : clazzList.getList();
    }

    public List<ClazzTag> getClazzTags() {
        List<ClazzTag> tagList = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add("全部");
        // Integer.valueOf throws NumberFormatException if the year string is not a decimal int.
        int curYear = Integer.valueOf(TimingHelper.getCurYear());
        // For a current year N, the list holds the "all" entry, then N down to N-7, then the
        // "other" entry: ten entries in total.
        for (int i = 0;i < 8;i++) {
            list.add("" + (curYear - i));
        }
        list.add("其他");
        tagList.add(new ClazzTag("时间", list));

        list = new ArrayList<>();
        list.add("全部");
        list.add("大陆");
        list.add("港澳台");
        list.add("美国");
        list.add("日本");
        list.add("韩国");
        list.add("其他");
        // The region tag has seven fixed entries and follows the time tag, so callers always get
        // exactly two tags in that order.
        tagList.add(new ClazzTag("地区", list));
        return tagList;
    }
}
