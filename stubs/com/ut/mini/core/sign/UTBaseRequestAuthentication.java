// Stand-in for the UT analytics SDK's app-key/secret authentication (com.ut.mini.core.sign),
// which no registry serves. Built by ispeech UTUtils.init; nothing is signed or uploaded, so the
// secret is not kept.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;

    public UTBaseRequestAuthentication(String appkey, String appSecret) {
        mAppkey = appkey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
