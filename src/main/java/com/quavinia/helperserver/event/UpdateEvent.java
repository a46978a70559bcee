package com.quavinia.helperserver.event;

import com.quavinia.helperserver.model.AppVersion;

/**
 * A newer version is ready; HelperService opens UpdateView for it.
 */
public class UpdateEvent {
    private AppVersion appVersion;

    public UpdateEvent(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }
}
