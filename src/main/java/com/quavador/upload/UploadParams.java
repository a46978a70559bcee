/*
 * Holds upload settings: UploadConfigBuilder writes them and UploadDispatcher reads them when it
 * wires the sender, names the store, trims records and applies settings to events. clientId,
 * deviceName, deviceId and sessionId have only getters in this class, so they keep their initial
 * null.
 */
package com.quavador.upload;

class UploadParams {
    private String clientId;
    private String productId;
    private int projectType;
    private String productKey;
    private String deviceName;
    private String deviceId;
    private String appVersion;
    private String sessionId;
    private String moduleName;
    private String sdkName;
    private String sdkVersion;

    /**
     * Platform, protocol version and API version are fixed values with no setters.
     */
    private String platform = "android";
    private String protocolVersion = "1.2";
    private String apiVersion = "1.0";

    /**
     * The default is the largest int, and it is passed unchanged to the trim step unless
     * withMaxRecords replaces it, as UploadManager does with 100.
     */
    private int maxRecords = Integer.MAX_VALUE;
    /**
     * While this is false, enqueued records are only stored and are sent when uploadPending is
     * triggered, for example by message code 3.
     */
    private boolean autoUpload = false;
    /**
     * There is no setter, so this stays true and is copied onto every file record just before
     * sendFile.
     */
    private boolean autoDeleteFile = true;

    public String getClientId() {
        return clientId;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAutoUpload(boolean mAutoUpload) {
        this.autoUpload = mAutoUpload;
    }

    public String getProductId() {
        return productId;
    }

    public void setMaxRecords(int mMaxRecords) {
        this.maxRecords = mMaxRecords;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setAppVersion(String mAppVersion) {
        this.appVersion = mAppVersion;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setModuleName(String mModuleName) {
        this.moduleName = mModuleName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setSdkName(String mSdkName) {
        this.sdkName = mSdkName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSdkVersion(String mSdkVersion) {
        this.sdkVersion = mSdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public boolean getAutoUpload() {
        return autoUpload;
    }

    public boolean getAutoDeleteFile() {
        return autoDeleteFile;
    }
}
