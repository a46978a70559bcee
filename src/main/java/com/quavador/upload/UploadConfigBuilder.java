/*
 * Fluent builder that fills a single UploadParams object: the constructor fixes the project type,
 * and each with-method sets one setting and returns this same builder, so calls can be chained.
 * getConfig hands that same object, not a copy, to the dispatcher. withLogFile is the exception:
 * it leaves the settings alone and turns on Logger file output at once, while the chain is still
 * being built.
 */
package com.quavador.upload;

import com.quavador.upload.util.Logger;

public class UploadConfigBuilder {

    /**
     * getConfig returns this exact instance, so any with-call made after the dispatcher is created
     * still changes what the dispatcher reads.
     */
    private UploadParams config = new UploadParams();

    public UploadConfigBuilder(int projectType) {
        config.setProjectType(projectType);
    }

    public UploadParams getConfig() {
        return config;
    }

    public UploadConfigBuilder withMaxRecords(int maxRecords) {
        config.setMaxRecords(maxRecords);
        return this;
    }

    public UploadConfigBuilder withModuleName(String moduleName) {
        config.setModuleName(moduleName);
        return this;
    }

    /**
     * There is no matching call to switch this off, because the default in UploadParams is already
     * false.
     */
    public UploadConfigBuilder withAutoUpload() {
        config.setAutoUpload(true);
        return this;
    }

    public UploadConfigBuilder withProductId(String productId) {
        config.setProductId(productId);
        return this;
    }

    public UploadConfigBuilder withProductKey(String productKey) {
        config.setProductKey(productKey);
        return this;
    }

    public UploadConfigBuilder withAppVersion(String appVersion) {
        config.setAppVersion(appVersion);
        return this;
    }

    public UploadConfigBuilder withSdkName(String sdkName) {
        config.setSdkName(sdkName);
        return this;
    }

    public UploadConfigBuilder withSdkVersion(String sdkVersion) {
        config.setSdkVersion(sdkVersion);
        return this;
    }

    public UploadConfigBuilder withLogFile(String logFile) {
        Logger.enable(logFile);
        return this;
    }

}
