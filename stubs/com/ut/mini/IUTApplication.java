// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves; analytics is not
// rebuilt. What the app hands to UTAnalytics.setAppApplicationInstance4sdk (ispeech UTUtils.init).
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    String getUTAppVersion();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isAliyunOsSystem();

    boolean isUTCrashHandlerDisable();

    boolean isUTLogEnable();

    String getUTChannel();

    IUTRequestAuthentication getUTRequestAuthInstance();
}
