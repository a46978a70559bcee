package com.quavinia.helperserver.event;

/**
 * Posted by PkgReceiver when the system reports a package added.
 */
public class AppInstallEvent {
    private String pkgName;

    public AppInstallEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
