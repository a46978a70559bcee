/*
 * Shows a three-column grid of apps and opens AppDetailActivity for the clicked one. An AppList
 * stored by start fills the grid directly. Without one, the keyword and title come from intent
 * extras and the presenter is asked for a page. Focus on items near the end calls loadNextPage,
 * which the loading flag and the page/total checks guard, and onAppListLoaded appends the results.
 * isForeground is public and static, and is true between onStart and onStop.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.activity.presenter.AppListContract;
import com.quavinia.helperserver.activity.presenter.AppListPresenter;
import com.quavinia.helperserver.adapter.AppListAdapter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.AppList;
import com.quavinia.helperserver.view.ViewFocusDrawerBox;
import com.quavinia.ui.DynamicRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppListActivity extends BaseActivity implements AppListContract.AppListListener, ViewActionListener {

    /**
     * Key shared by start and handleIntent to pass the AppList between them.
     */
    private static String appListKey = "AppListActivity_appinfolist";
    public static boolean isForeground = false;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.lvApp) DynamicRecyclerView lvApp;
    private ViewFocusDrawerBox focusDrawer;
    private AppListAdapter appAdapter;

    private RecyclerView.LayoutManager gridLayoutManager;

    private AppListPresenter presenter = new AppListPresenter(this);

    private String keyword;
    /**
     * Page number sent to the presenter. It is set to -1 for keyword loads and replaced by the
     * page each result reports.
     */
    private int curPage = 1;
    /**
     * True while a request is pending, so repeated focus events on the last row do not send
     * duplicate requests.
     */
    private boolean loading = false;
    private AppList appList;
    /**
     * Number of grid columns; onViewSelect also uses it to tell which positions count as the last
     * row.
     */
    private int spanCount = 3;

    private void initRecycler() {
        try {
            appAdapter = new AppListAdapter();
            appAdapter.setItemListener(this);
            gridLayoutManager = new GridLayoutManager(this, spanCount);
            lvApp.setLayoutManager(gridLayoutManager);
            lvApp.setAdapter(appAdapter);
            focusDrawer = new ViewFocusDrawerBox(lvApp);

            if (appList != null) {
                tvTitle.setText(appList.getSpeakStr());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hands the app list over to the new activity and launches it.
    public static void start(Context context, AppList appList) {
        // The list is stored before startActivity so the new or reused instance finds it. NEW_TASK
        // allows a non-activity context.
        putPendingData(appListKey, appList);
        Intent intent = new Intent(context, AppListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs from both onCreate and onNewIntent. Pending data takes priority over the intent's
     * keyword and title extras.
     */
    private void handleIntent(Intent intent) {
        try {
            appList = (AppList) takePendingData(appListKey);
            if (appList != null) {
                loading = false;
                curPage = 1;
                appAdapter.setData(appList.getList());
                tvTitle.setText(appList.getSpeakStr());
                Log.i("test_search", "key:" + keyword);
                keyword = appList.getType();
                UmengReporter.reportEnterAppList(appList.getSpeakStr(), appList.getType(),
                    System.currentTimeMillis() - appList.getStartTime());
            } else {
                // With curPage -1 and total 1, loadNextPage passes both checks (-1 < 1 and 0 < 1),
                // so the presenter is asked once for page -1.
                curPage = -1;
                keyword = intent.getStringExtra("keyword");
                String title = intent.getStringExtra("title");
                Log.i("test_skip", "searchKey:" + keyword + "  title:" + title);
                appList = new AppList();
                appList.setKeyword(keyword);
                appList.setSpeakStr(title);
                appList.setTotal(1);
                loadNextPage();
                tvTitle.setText(title);
            }
        } catch (Exception e) {
            // Any failure while reading the intent closes the screen.
            e.printStackTrace();
            finish();
        }
    }

    private void loadNextPage() {
        try {
            Log.i("test_log", "curPage:" + curPage + "  total:" + appList.getTotal());

            // Example: curPage 1 and total 3 give 1 < 3 and 2 < 3, so a request is sent; curPage 2
            // and total 3 fail 3 < 3, so none is sent.
            if (!loading && appList != null && curPage < appList.getTotal() && (curPage + 1) < appList.getTotal()) {
                presenter.loadAppList(keyword, curPage);
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onViewClick(int position, View view) {
        try {
            AppInfo appInfo = appAdapter.getItem(position);
            Log.i("test_app", "" + appInfo);
            if (appInfo != null) {
                // The search keyword is attached to the item before the detail screen receives it.
                appInfo.setSearchKey(keyword);
                UmengReporter.reportEnterAppDetail(appInfo.getName(), "应用推荐", appInfo.getLabel());
                AppDetailActivity.start(AppListActivity.this, appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the page number from the result instead of incrementing it, clears the loading flag
     * and appends the new items.
     */
    @Override public void onAppListLoaded(String keyword, int curPage, AppList appResult) {
        try {
            loading = false;
            this.curPage = appResult.getPage();
            appAdapter.addData(appResult.getList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads more apps once an item in the last row gets focus.
    @Override public void onViewSelect(int position, View view) {
        int lastIndex = appAdapter.getItemCount() - 1;
        // Example: 10 items and 3 columns give lastIndex 9, so positions 7, 8 and 9 trigger
        // loading.
        if (position > lastIndex - spanCount && position <= lastIndex) {
            loadNextPage();
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        ButterKnife.bind(this);
        bindButterKnife();

        // initRecycler must come first because handleIntent fills appAdapter.
        initRecycler();
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A reused instance reloads from the new intent and resets paging state.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onSkipOtherAppEvent(SkipOtherAppEvent answerStartEvent) {
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
