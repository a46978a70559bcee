/*
 * Defines the listener through which AppDetailPresenter hands a loaded AppInfo back to its caller.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.model.AppInfo;

/**
 * <p> AppDetailContract
 * <p> 应用详情 - 契约接口
 */
public interface AppDetailContract {

    interface AppDetailListener {
        void onAppDetailLoaded(AppInfo appInfo);
    }

}
