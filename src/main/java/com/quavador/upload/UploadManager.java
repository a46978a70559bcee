/*
 * Lazily creates one process-wide manager. It configures uploads with project type 129, a product
 * id and key taken from Auth, auto-upload, and a cap of 100 records, and it passes events to an
 * UploadHandler.
 */
package com.quavador.upload;

import com.quavador.AppEnvironment;
import com.quavador.SdkConfig;
import com.quavador.auth.Auth;
import com.quavador.upload.util.Logger;

public class UploadManager {

    /**
     * This field is volatile so the double-checked lock in getInstance publishes a fully
     * constructed manager.
     */
    private static volatile UploadManager instance;

    public static UploadManager getInstance() {
        if (null == instance) {
            synchronized (UploadManager.class) {
                if (null == instance) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public UploadHandler handler;
    private static boolean enabled = true;

    private UploadManager() {
        // When the flag is false, handler stays null and upload does nothing.
        if (enabled) {
            initUpload();
        }
    }

    private void initUpload() {
        String productId = Auth.getProductId();
        String productKey = Auth.getDeviceName();

        UploadConfigBuilder builder = new UploadConfigBuilder(129)
                .withModuleName("duilite-master")
                .withProductId(productId)
                .withProductKey(productKey)
                .withAppVersion("1.2.1")
                .withSdkName("duilite")
                .withSdkVersion("1.2.1")
                .withAutoUpload()
                .withMaxRecords(100);

        // The log file is switched on only when SdkConfig.fileLogEnabled is set; Logger.enable
        // runs during building.
        if (SdkConfig.fileLogEnabled) {
            builder.withLogFile("/sdcard/duilite/DUILite_SDK.log");
        }

        Logger.log("upload", "init upload : " + builder.toString());
        handler = UploadHandler.create(AppEnvironment.getContext(), builder);
    }

    public void upload(UploadEventBuilder builder) {
        // Both conditions are checked, so clearing enabled after construction also stops new
        // uploads.
        if (handler != null && enabled) {
            handler.enqueue(builder);
        }
    }
}
