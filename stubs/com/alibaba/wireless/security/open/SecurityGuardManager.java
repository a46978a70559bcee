// Stand-in for the SecurityGuard SDK's entry class (com.alibaba.wireless.security.open), which no
// registry serves. ispeech system/UUID only checks that this class is present (SecurityGuardManager
// .class) to choose its device-uuid path; no member is called, so none is written.
package com.alibaba.wireless.security.open;

public class SecurityGuardManager {
    private SecurityGuardManager() {
    }
}
