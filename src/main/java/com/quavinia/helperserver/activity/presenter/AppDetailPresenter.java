/*
 * Requests one app's details through the shared ApiServer instance and forwards the result to the
 * listener given at construction. Only a successful response that is an AppInfo reaches the
 * listener, and onFail has an empty body.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.model.AppInfo;

/**
 * <p> AppDetailPresenter
 * <p> 应用详情 - 业务处理
 */
public class AppDetailPresenter {

    private AppDetailContract.AppDetailListener callback;

    public AppDetailPresenter(AppDetailContract.AppDetailListener callback) {
        this.callback = callback;
    }

    /**
     * 加载应用详情
     */
    public void loadAppDetail(String id, int page, int size) {
        ApiServer.getInstance().requestAppDeatail(id, page, size, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null listener or a payload of another type ends the call with no callback at
                // all.
                if (data instanceof AppInfo && callback != null) {
                    callback.onAppDetailLoaded((AppInfo) data);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


}
