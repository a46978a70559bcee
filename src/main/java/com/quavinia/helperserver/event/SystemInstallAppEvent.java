package com.quavinia.helperserver.event;

/**
 * Posted by AppManager when it hands a downloaded APK of this package to the system installer.
 */
public class SystemInstallAppEvent {
    private String pkgName;

    public SystemInstallAppEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
