/*
 * Caches one speech-service token for the process. It loads the token from local storage on
 * creation and saves it there whenever a new one arrives through setTokenCallback. getToken
 * returns the cached token; when none is cached or the cached one fails the age check, it triggers
 * a request via TokenApi and returns null. The requesting flag blocks further requests until
 * resetRequesting is called, and a single TokenListener is told when the token changes.
 */
package com.quavinia.helperserver.voicespeech.alispeech;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.TokenApi;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import java.io.Serializable;

public class AliTokenManager {

    private static volatile AliTokenManager instance;

    private AliToke tokenInfo;

    private TokenListener listener;

    private boolean requesting = false;

    private AliTokenManager() {
        loadToken();
    }

    public static AliTokenManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partially
        // built instance.
        if (instance == null) {
            synchronized (AliTokenManager.class) {
                if (instance == null) {
                    instance = new AliTokenManager();
                }
            }
        }
        return instance;
    }

    public void setTokenCallback(AliToke aliToken) {
        tokenInfo = aliToken;
        // The listener is notified before the asynchronous save, and tokenInfo already holds the
        // new token by then.
        if (listener != null) {
            listener.onTokenChanged();
        }
        saveToken();
    }

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    public void requestToken() {
        // While a request is outstanding, further calls return without calling TokenApi; only
        // resetRequesting clears the flag.
        if (requesting) {
            return;
        }
        requesting = true;

        TokenApi.getInstance().requestAliToken();
    }


    public String getToken() {
        if (tokenInfo == null) {
            //请求token
            requestToken();
            return null;
        }
        long expireTime = tokenInfo.getExpireTime();
        // Callers must handle a null result here while the refresh is pending.
        if (TimingHelper.getTime() / 1000 - expireTime > 60 * 60 * 20*1000) {
            //请求token
            requestToken();
            return null;
        }
        return tokenInfo.getToken();
    }

    public void resetRequesting() {
        requesting = false;
    }

    public void loadToken() {
        tokenInfo = (AliToke) Local.get("ali_token");
    }

    public void saveToken() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, so any token set in between is the one
                // saved, under the same key loadToken reads.
                Local.save("ali_token", tokenInfo);
            }
        });
    }

    public interface TokenListener {
        void onTokenChanged();
    }

    public static class AliToke implements Serializable {

        private long expireTime;
        private String status;
        private String token;


        public long getExpireTime() {
            return expireTime;
        }

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "AliToke{" +
                    "status='" + status + '\'' +
                    ", token='" + token + '\'' +
                    ", expireTime=" + expireTime +
                    '}';
        }
    }
}
