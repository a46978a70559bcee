/*
 * Shows one app's details: icon, name, an info line, a shortened summary, a screenshot banner, a
 * download control and a horizontal list of related apps. start stores the AppInfo in the base
 * class's pending-data store. onCreate reads it back and asks the presenter for details, and
 * onAppDetailLoaded swaps in the loaded object and fills the views. The related-app list is filled
 * from the VodAppManager cache during setup and refilled when a VodAppEvent with a matching type
 * arrives. Event-bus handlers also refresh the install status and close the screen. The activity
 * finishes itself in onStop, so once it is hidden it is gone.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.activity.presenter.AppDetailContract;
import com.quavinia.helperserver.activity.presenter.AppDetailPresenter;
import com.quavinia.helperserver.adapter.AppMoreListAdapter;
import com.quavinia.helperserver.adapter.BannerAdapter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.AppInstallEvent;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.event.VodAppEvent;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.manager.VodAppManager;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.VodAppData;
import com.quavinia.helperserver.popup.VideoIntroPopup;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.ADAppDownloadView;
import com.quavinia.helperserver.view.TvLinearLayout;
import com.quavinia.helperserver.view.TvRecyclerView;
import com.quavinia.helperserver.view.ViewFocusDrawerBox;
import com.quavinia.ui.DynamicRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDetailActivity extends BaseActivity implements AppDetailContract.AppDetailListener, ViewActionListener,
    TvRecyclerView.onFocusChange {

    /**
     * Key under which start stores the AppInfo and loadAppInfo reads it back; both sides must use
     * this same string.
     */
    private static String appInfoKey = "AppListActivity_appinfo";
    @BindView(R.id.ivApp) ImageView ivApp;
    @BindView(R.id.tvApp) TextView tvApp;
    @BindView(R.id.tvDetail) TextView tvDetail;
    @BindView(R.id.tvDetail2) TextView tvDetail2;
    @BindView(R.id.appMoreList) DynamicRecyclerView appMoreList;
    @BindView(R.id.lvBanner) DynamicRecyclerView lvBanner;

    @BindView(R.id.layoutAppMore) TvLinearLayout layoutAppMore;

    @BindView(R.id.adApppDownloadView) ADAppDownloadView adApppDownloadView;
    @BindView(R.id.rootView) View rootView;
    @BindView(R.id.viewTip2) View viewTip2;
    private ViewFocusDrawerBox appMoreDrawer;
    private ViewFocusDrawerBox bannerDrawer;
    private BannerAdapter bannerAdapter;
    private AppMoreListAdapter appMoreAdapter;

    /**
     * Built during field initialization, before onCreate, with this activity as its listener;
     * onAppDetailLoaded is the callback that fills the screen.
     */
    private AppDetailPresenter presenter = new AppDetailPresenter(this);

    /**
     * Holds the pending AppInfo first, then the presenter's loaded object; it stays null if no
     * pending data was found.
     */
    private AppInfo appInfo;

    private LinearLayoutManager appMoreLayoutManager;
    private LinearLayoutManager bannerLayoutManager;

    // Hands the app info over to the new activity and launches it.
    public static void start(Context ctx, AppInfo appInfo) {
        // A null context launches nothing. The data is stored before startActivity so the new
        // instance can read it in onCreate, and NEW_TASK lets callers start it from a non-activity
        // context.
        if (ctx != null) {
            Intent intent = new Intent(ctx, AppDetailActivity.class);
            putPendingData(appInfoKey, appInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Label of the first AppInfo. It is the cache key for VodAppManager and the value that
     * VodAppEvent types are matched against.
     */
    private String appLabel;

    /**
     * Must run before initViews, which looks up the related-app cache by appLabel. It sends the
     * name and the two flags to the presenter.
     */
    private void loadAppInfo() {
        try {
            appInfo = (AppInfo) takePendingData(appInfoKey);
            if (appInfo == null) {
                // finish does not end onCreate, so initViews and the EventBus registration still
                // run after this.
                finish();
            } else {
                appLabel = appInfo.getLabel();
                presenter.loadAppDetail(appInfo.getName(), appInfo.getIs_url(), appInfo.getIs_down());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up both horizontal lists and their focus boxes, and keeps the related-app section and
     * the download view hidden until data says otherwise.
     */
    private void initViews() {
        try {
            appMoreAdapter = new AppMoreListAdapter();
            appMoreLayoutManager = new LinearLayoutManager(this);
            appMoreLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            appMoreList.setLayoutManager(appMoreLayoutManager);
            appMoreList.setAdapter(appMoreAdapter);
            appMoreAdapter.setItemListener(this);

            bannerAdapter = new BannerAdapter();
            bannerLayoutManager = new LinearLayoutManager(this);
            bannerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            lvBanner.setLayoutManager(bannerLayoutManager);
            lvBanner.setAdapter(bannerAdapter);

            // The section becomes visible only when the cache gives a non-empty list, either here
            // or in onVodAppEvent.
            layoutAppMore.setVisibility(View.GONE);
            appMoreDrawer = new ViewFocusDrawerBox(appMoreList);
            bannerDrawer = new ViewFocusDrawerBox(lvBanner);

            // The cache may already hold related apps for this label; if it does not,
            // onVodAppEvent fills the list later.
            VodAppData vodApp = VodAppManager.getInstance().getAppData(appLabel);

            if (vodApp != null) {
                appMoreAdapter.setData(vodApp.getList());
                if (appMoreAdapter.getItemCount() == 0) {
                    layoutAppMore.setVisibility(View.GONE);
                } else {
                    layoutAppMore.setVisibility(View.VISIBLE);
                }
            }

            adApppDownloadView.setVisibility(View.GONE);
            // showAppDetail may cut the summary, so clicking this line opens the whole summary in
            // a popup over the root view.
            tvDetail2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appInfo != null) {
                        VideoIntroPopup videoIntroPopup = new VideoIntroPopup((ViewGroup) rootView);
                        videoIntroPopup.showIntro("应用简介: " + appInfo.getSummary());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onSkipOtherAppEvent(SkipOtherAppEvent answerStartEvent) {
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * Joins size, minimum Android version, latest version and update time, each with a label and
     * followed by two spaces. It returns a placeholder text when appInfo is null.
     */
    private String buildInfoText() {
        if (appInfo == null) {
            return "暂无信息";
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("应用大小: ")
                .append(appInfo.getAppsize()).append("  ")
                .append("最小支持安卓版本: ")
                .append(appInfo.getXtzdyq()).append("  ")
                .append("最新版本: ")
                .append(appInfo.getVersion_name()).append("  ")
                .append("更新时间: ")
                .append(appInfo.getAddtimeStr()).append("  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runs after the presenter delivers details. It dereferences appInfo without a null check. A
     * missing summary is shown as empty.
     */
    public void showAppDetail() {
        SycImageLoader.getInstance().displayImage(ivApp, appInfo.getIcon());
        tvApp.setText(appInfo.getName());

        String intro = appInfo.getSummary() == null ? "" : appInfo.getSummary();
        // Summaries longer than 80 characters are cut to their first 60 plus an ellipsis. A
        // 100-character summary becomes 63 characters; one of exactly 80 is shown whole.
        if (intro.length() > 80) {
            intro = intro.substring(0, 60) + "...";
        }

        tvDetail.setText(buildInfoText());
        tvDetail2.setText("应用简介: " + intro);

        bannerAdapter.setData(appInfo.getPiclist());
        // The banner and its tip appear only when the picture list gives at least one item.
        // Otherwise the tip keeps its space (INVISIBLE) while the list collapses (GONE).
        if (bannerAdapter.getItemCount() > 0) {
            viewTip2.setVisibility(View.VISIBLE);
            lvBanner.setVisibility(View.VISIBLE);
        } else {
            viewTip2.setVisibility(View.INVISIBLE);
            lvBanner.setVisibility(View.GONE);
        }

        // These fields are set before setData, so the download view receives the tagged object.
        appInfo.setSearchKey(appInfo.getSearchKey());
        appInfo.setReportFrom(3);
        appInfo.setAppType(appInfo.getLabel());

        // setData comes before checkAppStatus so the status check runs against this app.
        adApppDownloadView.setData(appInfo);
        adApppDownloadView.checkAppStatus();

        // The download view is shown and given focus only when isDownload is true.
        if (!appInfo.isDownload()) {
            adApppDownloadView.setVisibility(View.GONE);
        } else {
            adApppDownloadView.setVisibility(View.VISIBLE);
            adApppDownloadView.requestFocusForChild();
        }
    }

    @Override
    public void onViewClick(int position, View view) {
        try {
            AppInfo info = appMoreAdapter.getItem(position);
            if (info != null) {
                UmengReporter.reportEnterAppDetail(info.getName(), "应用列表", info.getLabel());
                start(AppDetailActivity.this, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppDetailLoaded(AppInfo appInfo) {
        this.appInfo = appInfo;
        showAppDetail();
    }

    @Override
    public void onViewSelect(int position, View view) {
        try {
            AppInfo info = appMoreAdapter.getItem(position);
            if (info != null) {
                UmengReporter.reportAdChooseMore("", appInfo.getName(), info.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the install state only when the event's package equals this app's package. Events
     * with null or empty package names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onAppInstallEvent(AppInstallEvent event) {
        if (event != null && appInfo != null && !TextUtils.isEmpty(event.getPkgName()) && event.getPkgName()
            .equals(appInfo.getPkg())) {
            adApppDownloadView.checkAppStatus();
        }
    }

    @Override public void onBottom(RecyclerView recyclerView, View view) {
    }

    /**
     * Views are bound before loadAppInfo and initViews use them. Registration comes last, after
     * the adapters the handlers touch already exist.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ButterKnife.bind(this);
        bindButterKnife();
        loadAppInfo();
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onKeyMenu() {
    }

    @Override public void onLeft(RecyclerView recyclerView, View view) {

    }

    @Override public void onRight(RecyclerView recyclerView, View view) {
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        // Finishing here closes the screen whenever it stops being visible, for example when
        // another detail screen opens over it.
        finish();
    }

    /**
     * Acts only when there are no banner items. Focus goes to the download view if it is visible,
     * otherwise to the summary line.
     */
    @Override public void onTop(RecyclerView recyclerView, View view) {
        if (bannerAdapter.getItemCount() <= 0) {
            if (adApppDownloadView.getVisibility() == View.VISIBLE) {
                adApppDownloadView.requestFocusForChild();
            } else {
                tvDetail2.requestFocus();
            }
        }
    }

    /**
     * Only events whose type equals this screen's appLabel refill the related list from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onVodAppEvent(VodAppEvent vodAppEvent) {
        try {
            if (!TextUtils.isEmpty(appLabel) && appLabel.equals(vodAppEvent.getType())) {
                VodAppData vodApp = VodAppManager.getInstance().getAppData(appLabel);

                if (vodApp != null) {
                    appMoreAdapter.setData(vodApp.getList());
                    if (appMoreAdapter.getItemCount() == 0) {
                        layoutAppMore.setVisibility(View.GONE);
                    } else {
                        layoutAppMore.setVisibility(View.VISIBLE);
                    }

                    // Posting waits until the list has laid out its new items, so getChildAt(0)
                    // can find a child. The download view keeps focus priority when it is showing.
                    appMoreList.post(new Runnable() {
                        @Override public void run() {
                            if (adApppDownloadView.isShowing()) {
                                adApppDownloadView.requestFocusForChild();
                            } else {
                                if (appMoreList.getChildCount() > 0) {
                                    appMoreList.getChildAt(0).requestFocus();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
