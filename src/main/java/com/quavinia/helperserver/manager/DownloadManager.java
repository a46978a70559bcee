/*
 * Lazily creates one shared downloader that, after init has configured FileDownloader, fetches a
 * URL to a local path and checks the file against an expected MD5. download either reports an
 * already-valid file at once or starts a library task, whose TaskListener turns each library event
 * into a DownloadInfo for the caller's callback. pendingTasks maps a URL to its first task id
 * while a download is in flight; download reads it before deleting a file, and the listener
 * removes the entry on completion, pause or error. init must run first, since download and
 * getLocalPath need the context it stores.
 */
package com.quavinia.helperserver.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.quavinia.helperserver.util.FileUtil;

import java.util.HashMap;

public class DownloadManager {
    private static volatile DownloadManager instance;

    private Context context;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Entries exist only from the first download call for a URL until its completed, paused or
     * error callback.
     */
    private HashMap<String, Integer> pendingTasks = new HashMap<>();


    private DownloadManager() {

    }

    /**
     * Returns -1 for an empty URL, and 0 when the file at the URL's path already matches md5,
     * after a completed callback; otherwise it returns the id of the started task. On the
     * already-downloaded path callback is called without a null check, so it must be non-null
     * there.
     */
    public int download(String url, String md5, DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String path = FileUtil.createDownloadFile(context, url);
        if (FileUtil.fileExist(path, md5)) {
            callback.callback(DownloadInfo.ofCompleted(url, path));
            return 0;
        }
        // An entry means a task for this URL is still writing to path, so the partial file is
        // kept; otherwise the file is missing or fails the md5 check and is deleted, so the new
        // task starts from nothing.
        if (!pendingTasks.containsKey(url)) {
            Log.i("DownloadManager", "文件不匹配，删除文件:" + url);
            FileUtil.deleteFile(path);
        }

        // One automatic retry is allowed before error() is reached, and that attempt is reported
        // through retry().
        int taskId = FileDownloader.getImpl().create(url)
                .setAutoRetryTimes(1)
                .setPath(path)
                .setListener(new TaskListener(md5, callback)).start();
        // A repeat call for a URL still in flight returns its own id but leaves the stored first
        // id unchanged.
        if (!pendingTasks.containsKey(url)) {
            pendingTasks.put(url, taskId);
        }
        return taskId;
    }

    private class TaskListener extends FileDownloadListener {

        private String md5;

        private DownloadCallback callback;

        public TaskListener(String md5, DownloadCallback callback) {
            this.md5 = md5;
            this.callback = callback;
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (callback != null) {
                callback.callback(DownloadInfo.ofPending(task.getUrl(), task.getPath()));
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (callback != null) {
                // Progress is a percentage with total fixed at 100: for 512 of 2048 bytes, 512 ×
                // 1.0f / 2048 = 0.25, and × 100 gives 25. The float factor keeps integer division
                // from truncating the result to 0.
                callback.callback(DownloadInfo.ofProgress(task.getUrl(), (int) (soFarBytes * 1.0f / totalBytes * 100), 100, task.getPath()));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The entry is removed before the md5 check, so a later download of this URL deletes a
            // mismatched file instead of treating it as in progress.
            pendingTasks.remove(task.getUrl());
            if (callback != null) {
                // A finished transfer counts as completed only if it passes the md5 check; a
                // mismatch is reported as an error info, status 3.
                if (FileUtil.fileExist(task.getPath(), md5)) {
                    callback.callback(DownloadInfo.ofCompleted(task.getUrl(), task.getPath()));
                    Log.i("DownloadManager", "下载完成,文件路径：" + task.getPath());
                } else {
                    Log.i("DownloadManager", "error: md5 不匹配，后台md5:" + md5);
                    callback.callback(DownloadInfo.ofError(task.getUrl(), task.getPath(), "下载文件后md5不匹配"));
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("DownloadManager", "cancel 任务取消");
            // A pause is reported as status 5 and clears the pending entry, just as an error does.
            pendingTasks.remove(task.getUrl());
            if (callback != null) {
                callback.callback(DownloadInfo.ofPaused(task.getUrl(), task.getPath()));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.i("DownloadManager", "error: " + e.toString());
            // The message depends on the exception type: out-of-space adds advice to reset the
            // device, an HTTP failure includes its status code, and anything else keeps the
            // generic text.
            String msg = "下载失败";
            if (e instanceof FileDownloadOutOfSpaceException) {
                msg = "下载失败\n建议恢复出厂设置后重试";
                Log.i("DownloadManager", "存储空间不足");
            } else if (e instanceof FileDownloadHttpException) {
                msg = "下载异常，状态码:" + ((FileDownloadHttpException) e).getCode();
            }
            pendingTasks.remove(task.getUrl());
            if (callback != null) {
                callback.callback(DownloadInfo.ofError(task.getUrl(), task.getPath(), msg));
            }
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            // A retry leaves the URL in pendingTasks; the info carries the exception text and the
            // retry count.
            if (callback != null) {
                callback.callback(DownloadInfo.ofRetry(task.getUrl(), task.getPath(), ex.toString(), retryingTimes));
            }

        }
    }

    /**
     * Recomputes the same path download uses and returns it only if the file there passes the md5
     * check, otherwise null; nothing is started.
     */
    public String getLocalPath(String url, String md5) {
        String path = FileUtil.createDownloadFile(context, url);
        if (FileUtil.fileExist(path, md5)) {
            return path;
        } else {
            return null;
        }
    }

    public void init(Application application, Runnable runnable) {
        context = application;
        // Connect and read timeouts are 15 s and 30 s; NoDatabaseImpl keeps no task records, so
        // progress is not stored for resuming after the process ends.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(30_000) // set read timeout.
                ))
                .database(new FileDownloadHelper.DatabaseCustomMaker() {
                    @Override
                    public FileDownloadDatabase customMake() {
                        return new NoDatabaseImpl();
                    }
                })
                .commit();
        // Callbacks reach the UI at most every 250 ms, a single network thread makes started
        // downloads run one at a time, and bindService runs runnable once the download service is
        // connected.
        FileDownloader.setGlobalPost2UIInterval(250);
        FileDownloader.getImpl().setMaxNetworkThreadCount(1);
        FileDownloader.getImpl().bindService(runnable);
    }


    public interface DownloadCallback {
        void callback(DownloadInfo info);
    }

    /**
     * Status codes set by the factories: 0 pending, 1 progress, 2 completed, 3 error, 4 retry, 5
     * paused. progress and total are set only for status 1, message for 3 and 4, and retryTimes
     * for 4.
     */
    public static class DownloadInfo {
        private int status;
        private int progress;
        private int total;
        private String url;
        private String path;
        private String message;
        private int retryTimes;

        public DownloadInfo(int status, String url, String path) {
            this.status = status;
            this.url = url;
            this.path = path;
        }

        public static DownloadInfo ofProgress(String url, int progress, int total, String path) {
            DownloadInfo info = new DownloadInfo(1, url, path);
            info.setProgress(progress);
            info.setTotal(total);
            return info;
        }

        public static DownloadInfo ofPending(String url, String path) {
            return new DownloadInfo(0, url, path);
        }

        public static DownloadInfo ofError(String url, String path, String message) {
            DownloadInfo info = new DownloadInfo(3, url, path);
            info.setMessage(message);
            return info;
        }

        public static DownloadInfo ofRetry(String url, String path, String message, int retry) {
            DownloadInfo info = new DownloadInfo(4, url, path);
            info.setRetryTimes(retry);
            info.setMessage(message);
            return info;
        }

        public static DownloadInfo ofCompleted(String url, String path) {
            return new DownloadInfo(2, url, path);
        }

        private static DownloadInfo ofPaused(String url, String path) {
            return new DownloadInfo(5, url, path);
        }

        public int getStatus() {
            return status;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getProgress() {
            return progress;
        }

        public void setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
        }

        public int getTotal() {
            return total;
        }

        public String getPath() {
            return path;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "status=" + status +
                    ", url='" + url + '\'' +
                    ", progress=" + progress +
                    ", all=" + total +
                    ", path='" + path + '\'' +
                    ", msg='" + message + '\'' +
                    ", retryTime=" + retryTimes +
                    '}';
        }
    }

}
