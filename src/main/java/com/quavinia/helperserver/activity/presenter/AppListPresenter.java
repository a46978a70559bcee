/*
 * Fetches one page of the app list for a keyword through the shared ApiServer instance and passes
 * it to the listener set at construction.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.model.AppList;

/**
 * <p> AppListPresenter
 * <p> 应用列表 - 业务处理
 */
public class AppListPresenter {

    private AppListContract.AppListListener callback;
    public AppListPresenter(AppListContract.AppListListener callback){
        this.callback = callback;
    }

    /**
     * 加载应用列表
     */
    public void loadAppList(final String keyword, final int page) {
        ApiServer.getInstance().requestAppList(keyword, page, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null listener or a payload that is not an AppList produces no callback, and a
                // failure produces none either.
                if (data instanceof AppList && callback != null) {
                    // The keyword and page are the request arguments captured by the callback, so
                    // the listener can match the data to the request that produced it.
                    callback.onAppListLoaded(keyword, page, (AppList) data);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


}
