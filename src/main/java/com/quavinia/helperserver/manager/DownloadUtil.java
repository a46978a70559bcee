/*
 * Submits downloads to DownloadManager, trying a list of URLs in order. downloadWithFallback skips
 * entries that are empty or don't start with http. When a download reports status 3, it calls
 * itself with the next index. Every other handled status goes to the caller's callback.
 * downloadUrl and downloadUrlTo wrap a single URL in a list, with or without an MD5.
 */
package com.quavinia.helperserver.manager;

import android.text.TextUtils;

import com.quavinia.helperserver.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载工具类。
 * <p>提供按优先级顺序尝试多个下载 URL 的降级下载能力。</p>
 */
public class DownloadUtil {

    /**
     * Returns -99 for a null or empty list, a null callback or an index past the end, and -98 when
     * the last remaining URL is invalid. Returns -97 when an invalid URL was skipped and the rest
     * handed to a recursive call whose own code is discarded, and -96 once a download is
     * submitted.
     */
    public static int downloadWithFallback(int index, final List<String> urlList, final String md5, final DownloadManager.DownloadCallback callback) {
        if (urlList == null || urlList.isEmpty() || callback == null || index >= urlList.size()) {
            return -99;
        }
        final String url = urlList.get(index);
        // startsWith("http") also accepts https URLs.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            if (index + 1 < urlList.size()) {
                downloadWithFallback(index + 1, urlList, md5, callback);
                return -97;
            }
            return -98;
        }
        LogUtil.i("DownloadUtil", "下载：" + url);

        DownloadManager.getInstance().download(url, md5, new DownloadManager.DownloadCallback() {
            @Override
            public void callback(DownloadManager.DownloadInfo info) {
                // With three URLs, a status 3 on index 0 starts index 1, and only a status 3 on
                // index 2 (size - 1) reaches the caller.
                if (info.getStatus() == 2) {  //下载成功
                    callback.callback(info);
                } else if (info.getStatus() == 3) {  //下载失败
                    if (index >= urlList.size() - 1) {              //已没有可尝试的链接
                        callback.callback(info);
                    } else {
                        downloadWithFallback(index + 1, urlList, md5, callback);
                    }
                } else if (info.getStatus() == 0) {
                    // Statuses 0, 5 and 1 pass straight through, and any other status is dropped
                    // without reaching the caller.
                    callback.callback(info);
                } else if (info.getStatus() == 5) {
                    callback.callback(info);
                } else if (info.getStatus() == 1) {
                    callback.callback(info);
                }
            }
        });

        return -96;
    }

    /**
     * 使用下载管理器下载某一个URL数据
     * @param url 下载链接
     * @return -96 已提交下载，-98 链接无效，-99 参数无效
     */
    public static int downloadUrl(String url, final DownloadManager.DownloadCallback callback){
        List<String> urlList = new ArrayList<>();
        urlList.add(url);
        // With a one-element list, only -96, -98 or -99 can come back, never -97.
        return downloadWithFallback(0, urlList,"", callback);
    }

    /**
     * 使用下载管理器下载某一个URL数据
     * @param url 下载链接
     * @param md5 文件md5
     * @return -96 已提交下载，-98 链接无效，-99 参数无效
     */
    public static int downloadUrlTo(String url, String md5, final DownloadManager.DownloadCallback callback){
        List<String> urlList = new ArrayList<>();
        urlList.add(url);
        return downloadWithFallback(0, urlList,md5, callback);
    }
}
