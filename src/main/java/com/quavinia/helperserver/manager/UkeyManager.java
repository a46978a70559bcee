/*
 * Keeps one device key for the app. The lazily built singleton loads the key from the SD card or
 * internal storage when it is constructed, and requestUkey asks the server only while the key is
 * still empty. A fetched key that parses as an int goes to HWInfoHelper and triggers a fresh
 * UmengReporter.init, so its common parameters are read again. It is then written to storage on
 * the cache thread pool.
 */
package com.quavinia.helperserver.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.Local;

import java.util.HashMap;

public class UkeyManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance. That
     * instance has already done the disk reads of loadUkey in its constructor.
     */
    private static volatile UkeyManager instance = null;
    private UkeyManager() {
        loadUkey();
    }

    public static UkeyManager getInstance() {
        if (null == instance) {
            synchronized (UkeyManager.class) {
                if (null == instance) {
                    instance = new UkeyManager();
                }
            }
        }
        return instance;
    }

    private String ukey;

    /**
     * The SD card copy is read first when external storage is mounted; internal storage is read
     * when the card is not mounted or holds no key. Any exception, including a failed String cast, skips both the HWInfoHelper
     * and Umeng setup below.
     */
    private void loadUkey() {
        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {  // 存在外存储卡
                // 先读SD卡的备份
                ukey = (String) Local.getDataFromSDCard(AppLike.getContext(), "ukey");
            }
            if (TextUtils.isEmpty(ukey)) {    // 内部存储
                // 读取内部存储
                ukey = (String) Local.get("ukey");
            }
            HWInfoHelper.getInstance().setUkey(ukey);   // 初始化，配置ukey
            UmengReporter.init(AppLike.getContext());   // 初始化，友盟日志上报
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到ukey后保存
     */
    private void saveUkey() {
        try {
            // HWInfoHelper receives the key before UmengReporter.init runs, so the common
            // parameters that init copies from HWInfoHelper are read after the key is set.
            HWInfoHelper.getInstance().setUkey(ukey);   // 初始化，配置ukey
            // 重新初始化友盟
            UmengReporter.init(AppLike.getContext());
            // 保存到SD卡
            AppLike.getCacheThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the ukey field when it runs, not when it is queued. It
                    // writes the internal copy only when the card is unmounted or
                    // saveDataFromSDCard returns false, so each save targets exactly one store.
                    boolean save = true;
                    if ("mounted".equals(Environment.getExternalStorageState())) {  // 存在外存储卡
                        save = !Local.saveDataFromSDCard(AppLike.getContext(), "ukey", ukey);
                    }
                    if (save) { // 外存储卡不可用或保存失败
                        // 保存到内部存储
                        Local.save("ukey", ukey);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestUkey() {
        // Any non-empty key skips the request, whether it was loaded from storage or set by an
        // earlier response.
        if (!TextUtils.isEmpty(ukey)) {
            return;
        }
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return ApiServer.getInstance().getUKEYUrl();
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("duuid", HWInfoHelper.getInstance().getDUUID());
        map.put("model", HWInfoHelper.getInstance().getModel());
        map.put("canal", HWInfoHelper.getInstance().getChannel());
        // isp and area come from NetInfoManager and are sent as empty strings while no network
        // info has been set.
        map.put("isp", NetInfoManager.getIsp());
        map.put("area", NetInfoManager.getRegion());
        map.put("mac", HWInfoHelper.getInstance().getDeviceMac());
        request.setParams(map);
        request.setNeedDecrypt(false);
        request.execute(String.class, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The field is set before the numeric check, and only saving depends on that
                // check. Integer.valueOf accepts "12345" but rejects "abc" and out-of-range values
                // such as "3000000000"; those are logged and not saved.
                ukey = response.toString();
                // 只有数字形式的ukey才保存
                boolean r = true;
                try {
                    Integer.valueOf(ukey);
                } catch (Exception e) {
                    r = false;
                    e.printStackTrace();
                }
                if (r) {
                    saveUkey();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }
}
