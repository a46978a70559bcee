/*
 * Stores JSON strings and file paths as records in a per-project SQLite store and trims the store
 * to the record cap after each insert. When auto-upload is on, it then sends every pending record
 * through an UploadSender that shares the same database. uploadPending first sends a count of long
 * records, then walks the records in the order queryAll returns them. Records of type "json" go to
 * sendJsonBean. Any other record is skipped and deleted if its string was already sent in this
 * process or is not valid JSON; otherwise it is sent with sendFile. cancel raises a flag that the
 * loop checks before each record.
 */
package com.quavador.upload;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.upload.database.UploadBean;
import com.quavador.upload.database.UploadDatabase;
import com.quavador.upload.http.UploadSender;
import com.quavador.upload.util.JsonUtils;
import com.quavador.upload.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

class UploadDispatcher {
    private Context context;
    private UploadParams config;

    private UploadDatabase uploadDatabase;
    private UploadSender httpClient;

    private boolean stopped = false;
    /**
     * Static, so it is shared by every dispatcher in the process, and its entries are only cleared
     * by cancel.
     */
    private static List<String> uploadedJsons = new LinkedList<>();

    UploadDispatcher(Context context, UploadConfigBuilder configBuilder) {
        this.context = context;
        this.config = configBuilder.getConfig();

        NetworkUtils.init(this.context);
        this.httpClient = new UploadSender();
        httpClient.setClientId(config.getClientId());
        // The project type names the store, so 129 becomes "129" and UploadDbHelper opens
        // "129.db".
        uploadDatabase = new UploadDatabase(context, "" + config.getProjectType());
        httpClient.setDatabase(uploadDatabase);
    }


    private void uploadIfAutoUpload() {
        if (config.getAutoUpload()) {
            uploadPending();
        }
    }

    /**
     * 队列最大条数－删除多余的记录
     */
    private void trimRecords() {
        // Runs after each insert, so the cap also counts the record that was just added.
        uploadDatabase.deleteOverLimit(config.getMaxRecords());
    }

    public String buildJson(UploadEventBuilder builder) {
        // Settings are applied to the builder before serializing, so the JSON carries them.
        builder.applyConfig(config);
        return builder.toJson();
    }

    public synchronized void uploadPending() {
        // The flag is reset at the start, so an earlier cancel does not block a later run.
        stopped = false;
        int longRecordsCount = 0;

        longRecordsCount = uploadDatabase.countLongRecords();

        List<UploadBean> pendingJsons = null;
        pendingJsons = uploadDatabase.queryAll();

        // The long-record count report is sent before any pending record.
        if (longRecordsCount > 0) {
            String longJson = RecordCountReport.build(config.getProjectType(), longRecordsCount);
            httpClient.sendJson(longJson);
        }

        if (pendingJsons != null && pendingJsons.size() > 0) {
            for (UploadBean jsonBean : pendingJsons) {
                // A cancel from another thread can end the loop between records; when cancel
                // arrives as a handler message on the same looper, it runs only after this method
                // returns.
                if (stopped) {
                    return;
                }
                if (jsonBean.getType().equals("json")) {
                    httpClient.sendJsonBean(jsonBean);
                    continue;
                }
                String jsonStr = jsonBean.getJsonStr();
                // A matching string means this record was already sent in this process, so the
                // record is deleted instead of being sent twice.
                if (uploadedJsons.contains(jsonStr)) {
                    uploadDatabase.delete(jsonBean.getId());
                    continue;
                }
                if (!JsonUtils.isValid(jsonStr)) {
                    uploadDatabase.delete(jsonBean.getId());
                    continue;
                }
                // The string is remembered before the send, so it counts as sent even if sendFile
                // fails, until cancel clears the list.
                uploadedJsons.add(jsonStr);
                jsonBean.setAutoDeleFile(config.getAutoDeleteFile());
                httpClient.sendFile(jsonBean);
            }
        }
    }

    /**
     * send data
     *
     * @param jsonStr
     */
    public void enqueueJson(String jsonStr) {
        // TextUtils.isEmpty is true for both null and "", so neither case is stored or triggers an
        // upload.
        if (!TextUtils.isEmpty(jsonStr)) {
            uploadDatabase.insertJson(jsonStr);
            trimRecords();
            uploadIfAutoUpload();
        }
    }

    /**
     * cancel upload data
     */
    public void cancel() {
        stopped = true;
        uploadedJsons.clear();
        httpClient.cancel();
    }

    /**
     * send file
     *
     * @param file
     */
    public void enqueueFile(String file) {
        if (!TextUtils.isEmpty(file)) {
            uploadDatabase.insertFile(file);
            trimRecords();
            uploadIfAutoUpload();
        }
    }
}
