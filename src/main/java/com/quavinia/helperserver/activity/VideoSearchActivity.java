/*
 * Drives a TV search screen in which an on-screen keyboard builds a query in a text view, and each
 * key press, clear or backspace runs refreshSearch. refreshSearch either shows the recommendation
 * panel and reloads history, or empties the adapters and asks the presenter for keyword matches.
 * HistorySearchPresenter is built with this activity as its listener and reports back through the
 * HistorySearchListener callbacks, which fill the result list, the category tabs and the video
 * grid. Focus moves between the keyboard, result list, recommendation list, tabs and grid through
 * TvRecyclerView edge callbacks. Whether the left and middle panels are shown depends on
 * isResultShown, which reads the visibility of the video results layout.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.adapter.KeyboardAdapter;
import com.quavinia.helperserver.adapter.SearchClazzAdapter;
import com.quavinia.helperserver.adapter.SearchHistoryAdapter;
import com.quavinia.helperserver.adapter.VideoRecommendAdapter;
import com.quavinia.helperserver.adapter.VideoSearchAdapter;
import com.quavinia.helperserver.activity.presenter.HistorySearchContract;
import com.quavinia.helperserver.activity.presenter.HistorySearchPresenter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.VideoSearchRecommendEvent;
import com.quavinia.helperserver.manager.VideoSearchManager;
import com.quavinia.helperserver.model.HisBean;
import com.quavinia.helperserver.model.HisTag;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VideoSearchItem;
import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.helperserver.view.TvRecyclerView;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, HistorySearchContract.HistorySearchListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity Context, such as
     * the application context, where startActivity would otherwise fail.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private View clearButton;
    private View backButton;

    private TvRecyclerView keyboardList;
    private KeyboardAdapter keyboardAdapter;
    private TextView searchText;
    private TvRecyclerView resultList;

    private View videoResLayout;
    private View recommendLayout;

    private TvRecyclerView recommendList;
    private VideoRecommendAdapter recommendAdapter;

    private View leftLayout;
    private View midLayout;

    //标签
    private TvRecyclerView clazzList;
    private SearchClazzAdapter clazzAdapter;

    //视频列表
    private TvRecyclerView videoList;
    private VideoSearchAdapter videoAdapter;
    private boolean searchPending = false;

    private View tipLayout;
    private SearchHistoryAdapter searchResultAdapter;

    /**
     * Holds the name last sent to the presenter from a selection in edit mode, so moving focus
     * back onto the same entry does not repeat the search.
     */
    private String lastSearchedName = null;

    /**
     * Copy of the combined history and hot list, header tags included, rebuilt on every
     * onSearchHistoryLoaded call.
     */
    private List<HisBean> historyItems = new ArrayList<>();

    /**
     * Built at field initialisation with this activity as the callback target, so it exists before
     * initViews calls loadHistory.
     */
    private HistorySearchPresenter presenter = new HistorySearchPresenter(this);


    /**
     * Must run after setContentView because every view comes from findViewById; it ends by
     * switching to recommendation mode and requesting both history loads.
     */
    private void initViews() {
        clearButton = findViewById(R.id.btnClear);
        backButton = findViewById(R.id.btnBack);

        leftLayout = findViewById(R.id.layoutLeft);
        midLayout = findViewById(R.id.layoutMid);

        recommendList = (TvRecyclerView) findViewById(R.id.lvRecommend);

        searchText = (TextView) findViewById(R.id.tvSearch);
        keyboardList = (TvRecyclerView) findViewById(R.id.lvKeyboard);

        resultList = (TvRecyclerView) findViewById(R.id.lvResult);
        recommendLayout = findViewById(R.id.layoutRecommend);

        videoResLayout = findViewById(R.id.layoutVideoRes);
        tipLayout = findViewById(R.id.layoutTip);

        clazzList = (TvRecyclerView) findViewById(R.id.lvClazzList);
        videoList = (TvRecyclerView) findViewById(R.id.lvVideoList);

        clearButton.setOnClickListener(this);

        // The back button's key listener set here is replaced further down by one that handles
        // DPAD_RIGHT, so only the clear button keeps this activity's up-key handling.
        clearButton.setOnKeyListener(this);
        backButton.setOnClickListener(this);
        backButton.setOnKeyListener(this);

        //按键布局
        keyboardAdapter = new KeyboardAdapter();
        // Keys are laid out six per row.
        keyboardList.setLayoutManager(new GridLayoutManager(this, 6));
        keyboardList.setAdapter(keyboardAdapter);
        keyboardList.setOnFocusChange(new TvRecyclerView.onFocusChange() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {

            }

            @Override
            public void onTop(RecyclerView parent, View focused) {
                // Moving up out of the top row of keys lands on the clear button.
                clearButton.requestFocus();
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {

            }

            @Override
            public void onRight(RecyclerView parent, View item) {
                // Moving right shows the middle panel and focuses the result list; in result mode
                // the left panel is hidden, leaving the list beside the video area.
                midLayout.setVisibility(View.VISIBLE);
                resultList.requestFocusChild();
                if (isResultShown()) {
                    leftLayout.setVisibility(View.GONE);
                    midLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyMenu() {
            }
        });
        keyboardAdapter.setItemListener(new ViewActionListener() {
            @Override
            public void onViewClick(int idx, View itemView) {
                // A key with an empty name only re-runs the search; any other key appends its
                // text, hides the tip and re-runs the search, so every key press starts a fresh
                // query.
                String name = keyboardAdapter.getKey(idx);
                if (TextUtils.isEmpty(name)) {
                    refreshSearch();
                } else {
                    String text = searchText.getText().toString();
                    text += name;
                    searchText.setText(text);
                    tipLayout.setVisibility(View.GONE);
                    refreshSearch();
                }
            }

            @Override
            public void onViewSelect(int idx, View itemView) {
            }
        });

        //结果列表
        searchResultAdapter = new SearchHistoryAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(this));

        //视频推荐列表
        recommendAdapter = new VideoRecommendAdapter(this);
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        recommendList.setAdapter(recommendAdapter);
        recommendList.setOnFocusChange(new TvRecyclerView.onFocusChange() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {
            }

            @Override
            public void onTop(RecyclerView parent, View focused) {
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                resultList.requestFocusChild();
            }

            @Override
            public void onRight(RecyclerView parent, View item) {
            }

            @Override
            public void onKeyMenu() {
            }
        });
        recommendAdapter.setItemListener(new ViewActionListener() {

            @Override
            public void onViewClick(int idx, View itemView) {
                // The video's name is recorded in search history before its detail screen opens;
                // the grid click below does the same.
                VideoInfo video = recommendAdapter.getVideo(idx);
                if (video != null) {
                    VideoSearchManager.getInstance().addSearchHistory(video.getName());
                    VideoDetailActivity.start(VideoSearchActivity.this, video);
                }
            }

            @Override
            public void onViewSelect(int idx, View itemView) {

            }
        });

        clazzAdapter = new SearchClazzAdapter();
        LinearLayoutManager clazzManager = new LinearLayoutManager(this);
        clazzManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        clazzList.setLayoutManager(clazzManager);
        clazzList.setAdapter(clazzAdapter);

        videoAdapter = new VideoSearchAdapter(this);
        SpannableGridLayoutManager videoManager = new SpannableGridLayoutManager(this);
        // Base cell size is given as 590 by 310 design units and scaled to the screen by
        // LayoutHelper.
        videoManager.setmBaseWidth(LayoutHelper.getInstance().widthOf(590));
        videoManager.setmBaseHeight(LayoutHelper.getInstance().heightOf(310));
        videoList.addItemDecoration(new SpaceDecoration());
        videoList.setLayoutManager(videoManager);
        videoList.setAdapter(videoAdapter);

        videoAdapter.setItemListener(new ViewActionListener() {

            @Override
            public void onViewSelect(int position, View itemView) {
                // Selecting a video while results are shown hides both side panels so the grid
                // gets the full width.
                if (isResultShown()) {
                    leftLayout.setVisibility(View.GONE);
                    midLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onViewClick(int idx, View itemView) {
                VideoInfo video = videoAdapter.getItem(idx);
                if (video != null) {
                    VideoSearchManager.getInstance().addSearchHistory(video.getName());
                    VideoDetailActivity.start(VideoSearchActivity.this, video);
                }
            }
        });

        resultList.setAdapter(searchResultAdapter);
        searchResultAdapter.setItemListener(new ViewActionListener() {


            @Override
            public void onViewClick(int idx, View itemView) {
                // Clicks search only outside edit mode, i.e. on history or hot entries; in edit
                // mode the search is triggered by selection in onViewSelect instead.
                if (!searchResultAdapter.isEditMode()) {
                    //查询模式，更新结果
                    VideoSearchItem item = searchResultAdapter.getSearchItem(idx);
                    if (item != null) {
                        recommendLayout.setVisibility(View.GONE);
                        videoResLayout.setVisibility(View.VISIBLE);
                        presenter.searchVideoResults(item.getName());
                    }
                }
            }

            @Override

            public void onViewSelect(int idx, View itemView) {
                // Selecting any of positions 0 to 11 resets the list's scroll.
                if (idx <= 11) {
                    resultList.resetScroll();
                }
                if (searchResultAdapter.isEditMode()) {
                    VideoSearchItem item = searchResultAdapter.getSearchItem(idx);
                    // Moving focus onto an entry runs the search at once, but only when the name
                    // differs from lastSearchedName, so re-selecting the same entry does not
                    // refetch.
                    if (item != null && !item.getName().equals(lastSearchedName)) {
                        recommendLayout.setVisibility(View.GONE);
                        videoResLayout.setVisibility(View.VISIBLE);
                        presenter.searchVideoResults(item.getName());
                        lastSearchedName = item.getName();
                    }
                }
            }
        });

        resultList.setOnFocusChange(new TvRecyclerView.onFocusChange() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {
            }

            @Override
            public void onTop(RecyclerView parent, View focused) {
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                // Both branches pick the same target: positions 0 to 2 go to the back button and
                // later ones to the keyboard. Result mode also re-shows the left panel, which
                // other handlers may have hidden.
                if (isResultShown()) {
                    leftLayout.setVisibility(View.VISIBLE);
                    if (searchResultAdapter.getSelectedPosition() < 3) {
                        backButton.requestFocus();
                    } else {
                        keyboardList.requestFocusChild();
                    }
                } else {
                    if (searchResultAdapter.getSelectedPosition() < 3) {
                        backButton.requestFocus();
                    } else {
                        keyboardList.requestFocusChild();
                    }
                }
            }

            @Override
            public void onRight(RecyclerView parent, View item) {
                //进入视频列表
                if (isResultShown()) {
                    // Focus enters the grid only when it has items, hiding both side panels;
                    // outside result mode it goes to the recommendations, again only when there
                    // are any.
                    if (videoAdapter.getItemCount() > 0) {
                        videoList.requestFocusChild();
                        leftLayout.setVisibility(View.GONE);
                        midLayout.setVisibility(View.GONE);
                    }
                } else if (recommendAdapter.getItemCount() > 0) {
                    recommendList.requestFocusChild();
                }
            }

            @Override
            public void onKeyMenu() {
            }
        });

        videoList.setOnFocusChange(new TvRecyclerView.onFocusChange() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {
            }

            @Override
            public void onTop(RecyclerView parent, View focused) {
                // Moving up from the grid goes to the category tabs.
                clazzList.requestFocusChild();
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                midLayout.setVisibility(View.VISIBLE);
                resultList.requestFocusChild();
            }

            @Override
            public void onRight(RecyclerView parent, View item) {
            }

            @Override
            public void onKeyMenu() {
            }
        });

        clazzList.setOnFocusChange(new TvRecyclerView.onFocusChange() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {
                // The focused tab is marked selected before focus leaves for the grid, so the
                // highlight stays on the active filter.
                clazzAdapter.setItemSelected(clazzList, focused, true);
                videoList.requestFocusChild();
            }

            @Override
            public void onTop(RecyclerView parent, View focused) {
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                clazzAdapter.setItemSelected(clazzList, item, true);
                midLayout.setVisibility(View.VISIBLE);
                resultList.requestFocusChild();
            }

            @Override
            public void onRight(RecyclerView parent, View item) {
            }

            @Override
            public void onKeyMenu() {
            }
        });

        clazzAdapter.setItemListener(new ViewActionListener() {
            @Override
            public void onViewClick(int idx, View itemView) {
            }

            @Override
            public void onViewSelect(int idx, View itemView) {
                // Selecting a tab resets the grid's focus view and filters the grid by the tab's
                // text, which for the first tab is the label that updateClazzList prepends.
                videoList.resetFocusView();
                if (isResultShown()) {
                    leftLayout.setVisibility(View.GONE);
                    midLayout.setVisibility(View.GONE);
                }
                String name = clazzAdapter.getItem(idx);
                videoAdapter.filterByType(name);
            }
        });

        backButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of DPAD_RIGHT is consumed; other keys and the ACTION_UP
                // return false. Focus moves to the result list only when findFirstItemPosition is
                // above 0, otherwise the press is swallowed and focus stays on the button.
                boolean consumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            consumed = true;
                            if (searchResultAdapter.findFirstItemPosition() > 0) {
                                midLayout.setVisibility(View.VISIBLE);
                                resultList.requestFocusChild();
                                if (isResultShown()) {
                                    leftLayout.setVisibility(View.GONE);
                                    midLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
                return consumed;
            }
        });
        //重置显示
        videoResLayout.setVisibility(View.GONE);
        // The screen starts in recommendation mode with the results layout hidden.
        recommendLayout.setVisibility(View.VISIBLE);
        presenter.loadHistory();
        presenter.loadVideoHistory();
    }

    /**
     * Collects the distinct, non-empty type tags in first-seen order and puts a fixed label at
     * index 0. For example, videos typed [A, B] and [B, C] give [label, A, B, C]. A null or empty
     * list clears the tabs. Any exception is printed and swallowed.
     */
    private void updateClazzList(List<VideoInfo> list) {
        try {
            if (list != null && !list.isEmpty()) {
                List<String> vtypes = new ArrayList<>();
                for (VideoInfo vitem : list) {
                    if (vitem != null && vitem.getTypeList() != null && !vitem.getTypeList().isEmpty()) {
                        for (String tag : vitem.getTypeList()) {
                            if (!TextUtils.isEmpty(tag) && !vtypes.contains(tag)) {
                                vtypes.add(tag);
                            }
                        }
                    }
                }
                vtypes.add(0, "全部");
                clazzAdapter.setData(vtypes);
                clazzList.resetFocusView();
                // Posted so it runs after the tabs are laid out and child 0 exists; the first tab
                // is marked selected only if it does not already hold focus.
                videoList.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = clazzList.getChildAt(0);
                        if (view != null && !view.hasFocus()) {
                            clazzAdapter.setItemSelected(clazzList, view, true);
                        }
                    }
                });
            } else {
                clazzAdapter.setData((List<String>)null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result mode is defined only by the visibility of videoResLayout; most of the focus handlers
     * above branch on it.
     */
    private boolean isResultShown() {
        return videoResLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty query returns to recommendation mode and reloads history. A non-empty one empties
     * the result list, tabs and grid before searchKeyword, so data from the previous query is not
     * shown while the new results load.
     */
    private void refreshSearch() {
        String name = searchText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            videoResLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            presenter.loadHistory();
            resultList.resetFocusView();
        } else {
            recommendLayout.setVisibility(View.GONE);
            videoResLayout.setVisibility(View.VISIBLE);
            //清理数据
            searchResultAdapter.setData((List<HisBean>)null);
            clazzAdapter.setData((List<String>)null);
            videoAdapter.setData((List<VideoInfo>)null);
            presenter.searchKeyword(name);
        }
    }

    @Override
    public void onHistoryEmpty() {
        // Empties the grid and, through updateClazzList(null), the tabs.
        videoAdapter.setData((List<VideoInfo>)null);
        updateClazzList(null);
    }

    @Override
    public void onHistoryVideosLoaded(List<VideoInfo> videos) {
        recommendAdapter.setVideos(videos);
    }

    @Override
    public void onHistoryAndVideosLoaded(List<HisBean> historyList, List<VideoInfo> videoList) {
        // Nothing changes when the history is null or empty. Otherwise a header tag is inserted
        // into the passed list itself, and edit mode is turned on so that selecting an entry
        // triggers a search. The tabs and the grid are both filled from the same video list.
        if (historyList != null && !historyList.isEmpty()) {
            HisTag tag = new HisTag(R.drawable.ic_search_fav, "猜你想要");
            historyList.add(0, tag);
            searchResultAdapter.setEditMode(true);
            searchResultAdapter.setData(historyList);
            updateClazzList(videoList);
            videoAdapter.setData(videoList);
        }
    }

    @Override
    public void onSearchVideosLoaded(List<VideoInfo> videos) {
        // Tabs are rebuilt from the same list, so they only offer types that occur in the current
        // results.
        videoAdapter.setData(videos);
        updateClazzList(videos);
    }

    @Override
    public void onSearchHistoryLoaded(List<HisBean> historyList, List<HisBean> hotList) {
        // Each non-empty list gets a header tag at index 0, and edit mode is turned off if either
        // list is non-empty. With history [a, b] and hot [c], the adapter gets [historyTag, a, b,
        // hotTag, c]. If both are empty, edit mode is left unchanged and the adapter gets an empty
        // list.
        if (historyList != null && !historyList.isEmpty()) {
            searchResultAdapter.setEditMode(false);
            HisTag tag = new HisTag(R.drawable.ic_search_his, "搜索历史");
            historyList.add(0, tag);
        }
        if (hotList != null && !hotList.isEmpty()) {
            searchResultAdapter.setEditMode(false);
            HisTag tag = new HisTag(R.drawable.ic_search_hot, "热门搜索");
            hotList.add(0, tag);
        }

        List<HisBean> allBeans = new ArrayList<>();
        if (historyList != null) {
            allBeans.addAll(historyList);
        }

        if (hotList != null) {
            allBeans.addAll(hotList);
        }
        historyItems.clear();
        historyItems.addAll(allBeans);

        searchResultAdapter.setData(allBeans);
        resultList.resetFocusView();
    }

    @Override
    public void onClick(View v) {

        if (v == clearButton) {
            // Clearing the text makes refreshSearch take its empty-query branch, back to
            // recommendation mode.
            searchText.setText("");
            //标记已显示
            tipLayout.setVisibility(View.VISIBLE);
            resultList.resetFocusView();
            //更新结果
            refreshSearch();
        } else if (v == backButton) {
            String name = searchText.getText().toString();
            try {
                // On empty text, substring(0, -1) throws StringIndexOutOfBoundsException, which is
                // caught, so name stays empty and the screen stays in recommendation mode.
                name = name.substring(0, name.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultList.resetFocusView();
            //删除一个字符
            searchText.setText(name);
            refreshSearch();
            // The tip is shown again once the last character has been removed.
            if (TextUtils.isEmpty(name)) {
                //标记已显示
                tipLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        initViews();
        try {
            // The request manager is told that search opened only when it exists; any exception is
            // printed so the screen still opens.
            if (AppLike.getRequestManager() != null) {
                AppLike.getRequestManager().onSearchOpen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Up key on the clear/back buttons is swallowed so focus stays in place
        if (backButton == v || clearButton == v) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so a recommendation event arriving
        // while the screen is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSearchRecommend(VideoSearchRecommendEvent event) {
        if (presenter != null) {
            presenter.loadHistory();
            presenter.loadVideoHistory();
        }
    }
    
    /**
     * Adds a right gap and a bottom gap to every grid cell, using 20 and 30 design units scaled
     * once by LayoutHelper in the constructor.
     */
    private class SpaceDecoration extends RecyclerView.ItemDecoration {
        private int rightSpacing = 20;
        private int bottomSpacing = 30;

        SpaceDecoration() {
            rightSpacing = LayoutHelper.getInstance().widthOf(rightSpacing);
            bottomSpacing = LayoutHelper.getInstance().heightOf(bottomSpacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = rightSpacing;
            outRect.bottom = bottomSpacing;
        }
    }
}
