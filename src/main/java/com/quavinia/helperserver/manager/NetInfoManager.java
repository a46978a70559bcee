/*
 * Holds the latest network info in a static volatile field and serves region, ISP and city from
 * it, returning empty strings until a non-null value is set. Each accepted value is saved to the
 * SD card on the shared cache thread pool.
 */
package com.quavinia.helperserver.manager;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.model.LocalNetInfo;
import com.quavinia.helperserver.util.Local;

public class NetInfoManager {

    private static volatile LocalNetInfo netInfo;

    public static String getRegion() {
        return netInfo == null ? "" : netInfo.getRegion();
    }

    public static void setNetInfo(LocalNetInfo localNetInfo) {
        // A null argument is ignored, so the previous info and its saved copy stay in place.
        if (localNetInfo != null) {
            netInfo = localNetInfo;
            saveNetInfo(netInfo);
        }
    }

    public static String getIsp() {
        return netInfo == null ? "" : netInfo.getIsp();
    }

    private static void saveNetInfo(final LocalNetInfo localNetInfo) {
        if (localNetInfo != null) {
            try {
                AppLike.getCacheThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Local.saveDataFromSDCard(AppLike.getContext(), "local_info", localNetInfo);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCity() {
        return netInfo == null ? "" : netInfo.getCity();
    }
}
