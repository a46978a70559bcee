/*
 * Caches the system ConnectivityManager in init and reports whether the active network is
 * connected. Before init, or with no active network, isConnected returns false.
 */
package com.quavador.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtils {
    private static ConnectivityManager connectivity;

    public static void init(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected() {
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; that case counts as
        // offline.
        return info != null && info.isConnected();
    }
}
