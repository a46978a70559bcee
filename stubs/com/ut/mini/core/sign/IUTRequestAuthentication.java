// Stand-in for the UT analytics SDK's request signing (com.ut.mini.core.sign), which no registry
// serves. The stand-in uploads nothing, so only the app key is read (it names the default tracker).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
