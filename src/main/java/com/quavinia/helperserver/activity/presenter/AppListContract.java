/*
 * Defines the listener that receives a page of apps together with the keyword and page number that
 * were requested.
 */
package com.quavinia.helperserver.activity.presenter;

import com.quavinia.helperserver.model.AppList;

/**
 * <p> AppListContract
 * <p> 应用列表 - 契约接口
 */
public interface AppListContract {
    interface AppListListener{
        void onAppListLoaded(String keyword, int page, AppList data);
    }
}
