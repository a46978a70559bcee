/*
 * Shows a six-column grid of video results and loads further pages as selection nears the end. A
 * list arrives in one of two ways. Either start() hands over a VideoList through putPendingData,
 * or the intent carries keyword and title extras; in that case handleIntent builds an empty
 * VideoList and asks VideoListPresenter for its first page. Pages return through
 * onVideoListPageLoaded, which appends them only while the keyword still matches; loading and page
 * keep requests one at a time and within range. onNewIntent reruns handleIntent, then refreshList.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.activity.presenter.VideoListContract;
import com.quavinia.helperserver.activity.presenter.VideoListPresenter;
import com.quavinia.helperserver.adapter.VideoListAdapter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoList;
import com.quavinia.helperserver.presenter.Presenter;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.ViewFocusDrawerBox;
import com.quavinia.ui.DynamicRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity extends BaseActivity implements VideoListContract.VideoListListener, ViewActionListener {

    TextView titleView;
    DynamicRecyclerView listView;
    private VideoListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private VideoList videoList;
    private String keyword;
    private ViewFocusDrawerBox focusBox;
    /**
     * True from a page request until its result or onVideoListEmpty arrives. loadNextPage does
     * nothing while it is set, so fast scrolling sends one request at a time.
     */
    private boolean loading = false;
    /**
     * The last page held. It is 1 for a handed-over list and 0 for one built from a keyword, so
     * the first request there asks for page 1.
     */
    private int page = 1;
    /**
     * Grid columns. Also used by the focus-entry rule and the near-end paging rule.
     */
    private int spanCount = 6;
    private VideoListPresenter loader = new VideoListPresenter(this);
    /**
     * Adapter position of the last selected item, updated by onViewSelect.
     */
    private int focusedPosition = 0;
    /**
     * Static, so it is shared by all instances and readable without one. True between onStart and
     * onStop.
     */
    public static boolean isForeground = false;


    /**
     * The list goes through putPendingData under the key handleIntent takes. The intent carries no
     * extras, so handleIntent uses the pending list.
     */
    public static void start(Context context,VideoList videoList){
        VideoListActivity.putPendingData("VideoListActivity_videoList",videoList);
        Intent intent = new Intent(context,VideoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent){
        try{
            page = 1;
            loading = false;
            videoList = (VideoList) takePendingData("VideoListActivity_videoList");
            if(videoList!= null){
                keyword = videoList.getKeyword();
            }else {
                // With page 0, loadNextPage requests page 0 + 1 = 1, provided getTotal() is above
                // zero.
                page = 0;
                keyword = intent.getStringExtra("keyword");
                String title = intent.getStringExtra("title");
                videoList = new VideoList();
                videoList.setKeyword(keyword);
                videoList.setSpeakStr(title);
                videoList.setCount(30);
                loadNextPage();
                titleView.setText(title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews(){
        try {
            titleView = findViewById(R.id.tvTitle);
            listView = findViewById(R.id.lvList);
            adapter = new VideoListAdapter();
            adapter.setItemListener(this);
            layoutManager = new GridLayoutManager(this,spanCount);
            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);
            focusBox = new ViewFocusDrawerBox(listView);
            listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // Passes focus entering the grid to child focusedPosition % spanCount +
                        // spanCount, the same column one row below the first attached row. For
                        // position 8 with 6 columns that is child 2 + 6 = 8. getChildAt counts
                        // only attached children, so with fewer of them the result is null and
                        // nothing happens.
                        View view = listView.getChildAt(focusedPosition%spanCount + spanCount);
                        if(view != null){
                            view.requestFocus();
                        }
                    }
                }
            });
            // Concatenating "" turns a null speak string into the text "null" instead of passing
            // null.
            titleView.setText(videoList.getSpeakStr()+"");
            // The time reported runs from Presenter.startTranslateTime to when the posted task
            // sets the data. A list opened by keyword has no rows yet: its first page, which may
            // come back before this task runs, is added by onVideoListPageLoaded.
            AppLike.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (videoList.getList() != null) adapter.setData(videoList.getList());
                        UmengReporter.reportEnterVideoList(videoList.getSpeakStr(),videoList.getKeyword(), System.currentTimeMillis() - Presenter.startTranslateTime);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called after onNewIntent. It shows the new title, scrolls to the top, replaces the adapter
     * data, and focuses the first child once laid out. Here any exception finishes the activity.
     */
    private void refreshList(){
        try {
            titleView.setText(videoList.getSpeakStr()+"");
            listView.scrollToPosition(0);
            adapter.setData(videoList.getList());
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if(listView != null && listView.getChildCount() > 0){
                        listView.getChildAt(0).requestFocus();
                    }
                }
            });
            UmengReporter.reportEnterVideoList(videoList.getSpeakStr(),videoList.getKeyword(), System.currentTimeMillis() - Presenter.startTranslateTime);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Requests page + 1 only when no request is pending, a list exists, and page is below
     * getTotal(). For example, page 2 with a total of 5 asks for page 3 and sets loading.
     */
    private void loadNextPage(){
        if(loading){
            return;
        }
        if(videoList == null){
            return;
        }
        int count = videoList.getTotal();
        if( page < count){
            int nextPage = page + 1;
            if(nextPage <= count){
                loader.loadMoreVideos(videoList.getKeyword(),nextPage);
                loading = true;
            }
        }
    }

    /**
     * Drops results when either keyword is empty or they differ, so a late page from an earlier
     * keyword is not mixed into the current list. Otherwise it records the page, takes the count
     * from the page data, and appends its items.
     */
    @Override
    public void onVideoListPageLoaded(String keyword, VideoList data, int page) {
        try {
            if(TextUtils.isEmpty(this.keyword)){
                return;
            }
            if(TextUtils.isEmpty(keyword)){
                return;
            }
            if(!this.keyword.equals(keyword)){
                return;
            }
            this.page = page;
            videoList.setCount(data.getCount());
            adapter.addData(data.getList());
            UmengReporter.reportChangePage(page);
            loading = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only clears loading and leaves page unchanged, so a later selection near the end asks for
     * the same page again.
     */
    @Override
    public void onVideoListEmpty() {
        loading = false;
    }

    /**
     * Opens the detail page without finishing, so this list stays underneath it.
     */
    @Override
    public void onViewClick(int position, View currentView) {
        VideoInfo videoInfo = adapter.getItem(position);
        UmengReporter.reportEnterVideoDetail(videoInfo.getName(),"视频列表",videoInfo.getCategory(),
                videoInfo.getLabel(),videoInfo.getYear(),videoInfo.getArea_name());
        VideoDetailActivity.start(this,videoInfo);
    }

    /**
     * Asks for the next page when the selected position is among the last spanCount items. With 30
     * items and 6 columns, positions 24 to 29 trigger it.
     */
    @Override
    public void onViewSelect(int position, View currentView) {
        focusedPosition = position;
        int count = adapter.getItemCount();
        if( count - spanCount <= position && position <= count -1){
            loadNextPage();
        }
    }

    /**
     * handleIntent runs first, so a handed-over videoList already exists when initViews reads its
     * speak string and posts its rows.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        handleIntent(getIntent());
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        refreshList();
    }

    /**
     * Besides unregistering and finishing, clears the image loader's cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSkipOtherAppEvent(SkipOtherAppEvent event){
        EventBus.getDefault().unregister(this);
        SycImageLoader.getInstance().clearCache();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
