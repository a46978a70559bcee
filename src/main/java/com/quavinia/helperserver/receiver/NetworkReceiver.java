/*
 * Whenever this receiver gets a broadcast and NetworkUtil reports a connection, it asks the shared
 * AppLike instance to check for pending requests.
 */
package com.quavinia.helperserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.util.NetworkUtil;

/**
 * 处理网络的监听类
 */
public class NetworkReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isConnected(context)) {
            AppLike.mAppLike.checkNeedRequest();
        }
    }
}
