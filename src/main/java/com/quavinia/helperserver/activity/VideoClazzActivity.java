/*
 * Drives a three-part browse screen whose content follows focus, not clicks. The category list
 * comes from the presenter into onClazzListLoaded; when it is empty, onClazzEmpty asks for a
 * background fetch, and a later VideoClazzLoadEvent reloads it. Focusing a category runs
 * switchMainClazz, which fills the tag row, asks for the filter rows and picks a tag.
 * switchChildClazz then requests page 0 for onVideoListLoaded. A filter choice goes through
 * applyFilter to onVideoFilterLoaded instead. The fields mainClazz, childClazz, filterMode and the
 * filter values decide which responses are still current, and loading allows one page request at a
 * time.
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
import android.widget.TextView;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.activity.presenter.VideoFilterContract;
import com.quavinia.helperserver.activity.presenter.VideoFilterPresenter;
import com.quavinia.helperserver.adapter.ClazzSelectAdapter;
import com.quavinia.helperserver.adapter.ClazzTagAdapter;
import com.quavinia.helperserver.adapter.VideoDetailAdapter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.event.VideoClazzLoadEvent;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.ClazzTag;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.model.VideoFilterList;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.FilterView;
import com.quavinia.helperserver.view.TvRecyclerView;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

/**
 * <p> VideoClazzActivity
 * <p> 视频分类列表: main categories on the left, the chosen one's child categories above the video
 * grid. MENU on the grid shows the filter rows (类型 / 时间 / 地区); a filter choice replaces the
 * grid with the /v1/voice/screen result until every filter is cleared again.
 */
public class VideoClazzActivity extends BaseActivity implements VideoFilterContract.VideoFilterListener {

    /**
     * Page size that VideoFilterPresenter asks for; a shorter page is the last one.
     */
    private static final int FILTER_PAGE_SIZE = 40;
    /**
     * Order value sent unchanged with every filter request, for the first page and for later pages
     * alike.
     */
    private static final int FILTER_ORDER = 0;
    /**
     * Columns of the grid; selecting an item in the last row loads the next page.
     */
    private static final int SPAN_COUNT = 6;

    /**
     * Opens the screen on the category whose label holds type and the child category named
     * category (either may be empty: the first one is taken).
     */
    public static void start(Context context, String type, String category, String speakStr, String from) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an
        // Activity, such as a service; Android requires the flag in that case.
        Intent intent = new Intent(context, VideoClazzActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The keys must match the ones handleIntent reads; "from" is used only for the report
        // there.
        intent.putExtra("fir_type", type);
        intent.putExtra("sec_type", category);
        intent.putExtra("speakText", speakStr);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private TextView titleView;
    private TextView emptyView;
    private TvRecyclerView clazzList;
    private TvRecyclerView tagList;
    private TvRecyclerView videoList;
    private FilterView filterView;

    private ClazzSelectAdapter clazzAdapter;
    private ClazzTagAdapter tagAdapter;
    private VideoDetailAdapter videoAdapter;
    /**
     * Built with this activity as its listener, so every result comes back through the
     * VideoFilterListener methods below.
     */
    private VideoFilterPresenter presenter = new VideoFilterPresenter(this);

    private String firType;
    private String secType;
    private String speakText;
    /**
     * Set by handleIntent and taken by the next category switch, so the requested child category
     * is chosen only once.
     */
    private boolean applyIntent = false;
    /**
     * Set by handleIntent and cleared by focusGrid once the grid has items, so only the first
     * filled category page after a start or a new intent takes focus.
     */
    private boolean focusGridOnLoad = false;

    /**
     * Null until the category list arrives, and again after onNewIntent; while it is null,
     * switchMainClazz accepts any category and onVideoClazzLoad may reload the list.
     */
    private VideoClazz mainClazz;
    private int mainPosition = 0;
    /**
     * Tag whose pages the grid shows; onVideoListLoaded compares the id of each response with it.
     */
    private VideoClazz childClazz;
    /**
     * Index of the last category page put in the grid, counted from 0.
     */
    private int page = 0;
    /**
     * True from a request until a response for the current category or filter is accepted;
     * loadNextPage asks nothing while it is set.
     */
    private boolean loading = false;

    /**
     * While true, category pages are dropped, and while false, filter pages are dropped.
     */
    private boolean filterMode = false;
    private String filterFirst;
    private String filterSecond;
    private String filterThird;
    /**
     * Filter pages count from 1, unlike category pages.
     */
    private int filterPage = 1;
    /**
     * Item count of the last filter page; only a full page lets loadNextPage ask for another.
     */
    private int lastFilterSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clazz);
        initViews();
        // Registered before the list is requested, so the VideoClazzLoadEvent that may follow
        // onClazzEmpty reaches onVideoClazzLoad.
        EventBus.getDefault().register(this);
        // Must come after initViews, because it writes titleView, and before loadClazzList, so
        // onClazzListLoaded sees the new firType and applyIntent.
        handleIntent(getIntent());
        presenter.loadClazzList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Forget the current category so the requested one is applied even when it is the same.
        mainClazz = null;
        presenter.loadClazzList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the requested categories and arms applyIntent and focusGridOnLoad for the next list
     * load. The title is set to the spoken text or cleared; an empty title lets switchMainClazz
     * show the category name.
     */
    private void handleIntent(Intent intent) {
        firType = intent.getStringExtra("fir_type");
        secType = intent.getStringExtra("sec_type");
        speakText = intent.getStringExtra("speakText");
        applyIntent = true;
        focusGridOnLoad = true;
        titleView.setText(TextUtils.isEmpty(speakText) ? "" : speakText);
        UmengReporter.reportEnterVideoClassList(intent.getStringExtra("from"), speakText, firType, secType);
    }

    /**
     * Wires the three lists and the filter view. Focusing an item switches the content, and the
     * EdgeFocus callbacks move focus between the rows at their edges.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        clazzList = (TvRecyclerView) findViewById(R.id.lvClazzList);
        tagList = (TvRecyclerView) findViewById(R.id.lvClazzTag);
        videoList = (TvRecyclerView) findViewById(R.id.lvVideoList);
        filterView = (FilterView) findViewById(R.id.filterView);

        //一级分类
        clazzAdapter = new ClazzSelectAdapter();
        clazzList.setLayoutManager(new LinearLayoutManager(this));
        clazzList.setAdapter(clazzAdapter);
        // Categories switch on focus, so the click callback is left empty.
        clazzAdapter.setItemListener(new ViewActionListener() {
            @Override
            public void onViewClick(int position, View view) {
            }

            @Override
            public void onViewSelect(int position, View view) {
                switchMainClazz(position);
            }
        });
        clazzList.setOnFocusChange(new EdgeFocus() {
            @Override
            public void onRight(RecyclerView parent, View item) {
                // Marks the category as chosen before focus leaves the column, then sends focus to
                // the chosen tag rather than the first one.
                clazzAdapter.selectItem(clazzList, item);
                focusRow(tagList, tagAdapter.getSelectedPosition());
            }
        });

        //二级分类
        tagAdapter = new ClazzTagAdapter();
        LinearLayoutManager tagManager = new LinearLayoutManager(this);
        tagManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagList.setLayoutManager(tagManager);
        tagList.setAdapter(tagAdapter);
        tagAdapter.setItemListener(new ViewActionListener() {
            @Override
            public void onViewClick(int position, View view) {
            }

            @Override
            public void onViewSelect(int position, View view) {
                tagAdapter.setSelectedPosition(position);
                switchChildClazz(position);
            }
        });
        tagList.setOnFocusChange(new EdgeFocus() {
            @Override
            public void onBottom(RecyclerView parent, View focused) {
                // The tag is marked as chosen on the way down; the filter rows come before the
                // grid when they are showing.
                tagAdapter.setItemSelected(tagList, focused, true);
                if (filterView.isShowing()) {
                    filterView.requestFocusForChild();
                } else {
                    videoList.requestFocusChild();
                }
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                tagAdapter.setItemSelected(tagList, item, true);
                focusRow(clazzList, mainPosition);
            }
        });

        //视频列表
        videoAdapter = new VideoDetailAdapter();
        SpannableGridLayoutManager videoManager = new SpannableGridLayoutManager(this);
        // Base cell size in design units, scaled to the screen by LayoutHelper.
        videoManager.setmBaseWidth(LayoutHelper.getInstance().widthOf(240));
        videoManager.setmBaseHeight(LayoutHelper.getInstance().heightOf(380));
        videoList.setLayoutManager(videoManager);
        videoList.setAdapter(videoAdapter);
        videoAdapter.setItemListener(new ViewActionListener() {
            @Override
            public void onViewClick(int position, View view) {
                VideoInfo video = videoAdapter.getItem(position);
                if (video != null) {
                    UmengReporter.reportVclChooseVideo(video.getName(), clazzName(mainClazz), clazzName(childClazz));
                    VideoDetailActivity.start(VideoClazzActivity.this, video);
                }
            }

            @Override
            public void onViewSelect(int position, View view) {
                int count = videoAdapter.getItemCount();
                // Example: with 40 items, selecting any position from 34 to 39 asks for the next
                // page.
                if (count - SPAN_COUNT <= position && position <= count - 1) {
                    loadNextPage();
                }
            }
        });
        videoList.setOnFocusChange(new EdgeFocus() {
            @Override
            public void onTop(RecyclerView parent, View focused) {
                // Goes to the bottom filter row when the filter is shown and takes the focus;
                // otherwise focus goes to the chosen tag.
                if (!filterView.isShowing() || !filterView.requestFocusForBottom()) {
                    focusRow(tagList, tagAdapter.getSelectedPosition());
                }
            }

            @Override
            public void onLeft(RecyclerView parent, View item) {
                focusRow(clazzList, mainPosition);
            }

            @Override
            public void onKeyMenu() {
                // The MENU key on the grid shows or hides the filter rows.
                toggleFilter();
            }
        });

        //筛选
        filterView.setOnCallback(new FilterView.OnCallback() {
            @Override
            public void onKeyLeft() {
                focusRow(clazzList, mainPosition);
            }

            @Override
            public void onSelect(Map<String, String> selMap) {
                // The keys are the filter rows' titles; a row that is missing gives null, which
                // applyFilter treats as no filter.
                applyFilter(selMap.get("类型"), selMap.get("时间"), selMap.get("地区"));
            }

            @Override
            public void onKeyUp() {
                focusRow(tagList, tagAdapter.getSelectedPosition());
            }

            @Override
            public void onKeyDown() {
                videoList.requestFocusChild();
            }
        });
    }

    /**
     * Focus goes back to the chosen category of a row, not to whichever item is first, since
     * focusing an item switches to it.
     */
    private static void focusRow(TvRecyclerView list, int position) {
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // findViewByPosition gives null for an item that is not laid out, for example one scrolled
        // out of view; the list then picks a child itself.
        View view = manager == null ? null : manager.findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            list.requestFocusChild();
        }
    }

    private static String clazzName(VideoClazz clazz) {
        return clazz == null ? "" : clazz.getName();
    }

    private void toggleFilter() {
        if (filterView.isShowing()) {
            filterView.setVisibility(View.GONE);
            videoList.requestFocusChild();
        } else if (filterView.getChildCount() > 0) {
            filterView.setVisibility(View.VISIBLE);
            filterView.requestFocusForChild();
        }
    }

    private void showEmpty(String tip) {
        // The tip is always set but is visible only while the grid is empty, so one call covers
        // the loading, empty and filled states.
        boolean empty = videoAdapter.getItemCount() == 0;
        emptyView.setText(tip);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * A category that is already shown is left alone, so moving focus back onto it reloads
     * nothing.
     */
    private void switchMainClazz(int position) {
        VideoClazz clazz = clazzAdapter.getClazz(position);
        // Compared by reference, so only the very object already shown is skipped.
        if (clazz == null || clazz == mainClazz) {
            return;
        }
        mainClazz = clazz;
        mainPosition = position;
        // Cleared so switchChildClazz below never treats the new tag as already shown.
        childClazz = null;
        UmengReporter.reportEnterMainClass(clazz.getName());
        // A spoken request keeps its text as the title.
        if (TextUtils.isEmpty(speakText)) {
            titleView.setText(clazz.getName());
        }
        // Filters belong to one category: a new one starts unfiltered, with its own tag rows.
        filterMode = false;
        filterView.reset();
        filterView.setVisibility(View.GONE);
        // Filter rows are fetched for each category and arrive in onClazzTagsLoaded.
        presenter.loadClazzTags(clazz.getId());

        tagAdapter.setData(clazz.getChildClazzList());
        int tagPos = 0;
        if (applyIntent) {
            applyIntent = false;
            // The intent's child category is used only on the first switch after handleIntent;
            // later switches start at tag 0.
            tagPos = tagAdapter.findPositionByName(secType);
        }
        tagAdapter.setSelectedPosition(tagPos);
        tagList.scrollToPosition(tagPos);
        switchChildClazz(tagPos);
    }

    /**
     * Clears the grid and asks for page 0 of the tag at position; the answer goes to
     * onVideoListLoaded.
     */
    private void switchChildClazz(int position) {
        VideoClazz clazz = tagAdapter.getClazz(position);
        // No tag at that position: the grid is emptied and nothing is requested.
        if (clazz == null) {
            childClazz = null;
            videoAdapter.setData(null);
            showEmpty("暂无视频");
            return;
        }
        // While a filter is on, focusing the shown tag again drops the filter and reloads the
        // tag's own list.
        if (clazz == childClazz && !filterMode) {
            return;
        }
        childClazz = clazz;
        filterMode = false;
        UmengReporter.reportEnterSecondClass(clazz.getName(), clazzName(mainClazz));
        page = 0;
        loading = true;
        videoAdapter.setData(null);
        // Forgets the remembered focus and scroll, so the new list starts at its first item.
        videoList.resetFocusView();
        videoList.scrollToPosition(0);
        showEmpty("加载中...");
        // onVideoListLoaded checks the main and child ids of the response against the current ones
        // before using it.
        presenter.loadVideos(clazz.getVersion(), mainClazz.getId(), clazz.getId(), 0);
    }

    /**
     * Null, empty and "全部" all mean no filter on that row; with no filter left the grid goes
     * back to the child category's own list.
     */
    private void applyFilter(String first, String second, String third) {
        if (mainClazz == null) {
            return;
        }
        // Example: 全部, null and "" clear the filter. childClazz is nulled first, so
        // switchChildClazz does not skip the tag as already shown, and the tag's index is looked
        // up again in the current row.
        if (isNoFilter(first) && isNoFilter(second) && isNoFilter(third)) {
            filterMode = false;
            VideoClazz clazz = childClazz;
            childClazz = null;
            switchChildClazz(clazz == null ? 0 : tagAdapter.getClazzList().indexOf(clazz));
            return;
        }
        filterMode = true;
        filterFirst = first;
        filterSecond = second;
        filterThird = third;
        // Paging restarts at 1 with lastFilterSize 0, and loading is set, so loadNextPage asks
        // nothing until page 1 has arrived.
        filterPage = 1;
        lastFilterSize = 0;
        loading = true;
        videoAdapter.setData(null);
        videoList.resetFocusView();
        videoList.scrollToPosition(0);
        showEmpty("加载中...");
        // The main category's name is the keyword; the row values are sent as given, 全部 included
        // when another row is set.
        presenter.loadVideoFilter(mainClazz.getName(), 1, first, second, third, FILTER_ORDER);
    }

    private static boolean isNoFilter(String value) {
        return TextUtils.isEmpty(value) || "全部".equals(value);
    }

    /**
     * One request at a time. A child category has getJsonSize() pages counted from 0; a filter
     * result ends with a page shorter than FILTER_PAGE_SIZE.
     */
    private void loadNextPage() {
        // Called on every selection near the end of the grid, so this guard stops repeated
        // requests for the same page.
        if (loading || mainClazz == null) {
            return;
        }
        if (filterMode) {
            // Example: a page of 40 items may have a successor; 39 or fewer, or a null result
            // counted as 0, ends paging.
            if (lastFilterSize >= FILTER_PAGE_SIZE) {
                loading = true;
                presenter.loadVideoFilter(mainClazz.getName(), filterPage + 1, filterFirst, filterSecond, filterThird, FILTER_ORDER);
            }
        } else if (childClazz != null && page + 1 < childClazz.getJsonSize()) {
            loading = true;
            presenter.loadVideos(childClazz.getVersion(), mainClazz.getId(), childClazz.getId(), page + 1);
        }
    }

    @Override
    public void onClazzEmpty() {
        // The category list is fetched in the background; VideoClazzLoadEvent reloads it here.
        LogUtil.i("VideoClazzActivity", "分类列表为空，请求分类");
        showEmpty("正在加载分类...");
        // With no request manager the loading tip simply stays.
        if (AppLike.getRequestManager() != null) {
            AppLike.getRequestManager().requestVideoClazz();
        }
    }

    @Override
    public void onClazzListLoaded(List<VideoClazz> data) {
        clazzAdapter.setData(data);
        final int position = clazzAdapter.findPositionByLabel(firType);
        // The row is scrolled first, so the posted runnable below can find it laid out.
        clazzList.scrollToPosition(position);
        // This first switch consumes applyIntent and secType from handleIntent.
        switchMainClazz(position);
        // Mark the chosen category once its row is laid out.
        clazzList.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = clazzList.getLayoutManager();
                View view = manager == null ? null : manager.findViewByPosition(position);
                // An item that is not laid out yet gets no mark.
                if (view != null) {
                    clazzAdapter.selectItem(clazzList, view);
                }
            }
        });
    }

    @Override
    public void onClazzTagsLoaded(List<ClazzTag> data) {
        // These rows become the filter view's children, which toggleFilter needs before it shows
        // the view.
        filterView.setTagData(data);
    }

    /**
     * Pages of a category no longer shown, or that arrive while a filter is on, are dropped.
     */
    @Override
    public void onVideoListLoaded(long catalogId, String mainTag, String otherTag, int page, List<VideoInfo> data) {
        // Example: focus moves from tag A to tag B before A's page 0 returns; A's id no longer
        // matches childClazz, so the page is dropped and loading stays set for B.
        if (filterMode || mainClazz == null || childClazz == null
                || !TextUtils.equals(mainTag, mainClazz.getId()) || !TextUtils.equals(otherTag, childClazz.getId())) {
            return;
        }
        loading = false;
        // Page 0 replaces the grid. A later page is appended, and page advances, only when it
        // holds items, so an empty later page is asked for again on the next selection near the
        // end.
        if (page == 0) {
            videoAdapter.setData(data);
        } else if (data != null && !data.isEmpty()) {
            this.page = page;
            videoAdapter.addData(data);
            UmengReporter.reportVclChangePage("" + page, clazzName(mainClazz), clazzName(childClazz));
        }
        showEmpty("暂无视频");
        // Focus moves only here, not for filter results.
        focusGrid();
    }

    @Override
    public void onVideoFilterLoaded(String keyword, int page, String first, String second, String third, int order, VideoFilterList data) {
        // Filter results are kept only while the same three values are active; a reply for earlier
        // values is dropped.
        if (!filterMode || !TextUtils.equals(first, filterFirst) || !TextUtils.equals(second, filterSecond)
                || !TextUtils.equals(third, filterThird)) {
            return;
        }
        loading = false;
        List<VideoInfo> list = data == null ? null : data.getList();
        lastFilterSize = data == null ? 0 : data.dataSize();
        // Page 1 replaces the grid; later pages append and advance filterPage.
        if (page == 1) {
            videoAdapter.setData(list);
        } else {
            filterPage = page;
            videoAdapter.addData(list);
        }
        showEmpty("暂无符合条件的视频");
    }

    /**
     * After a deep link or voice start, focus goes to the first video once the first page shows.
     */
    private void focusGrid() {
        // An empty first page keeps the flag, so a later page can still take focus.
        if (!focusGridOnLoad || videoAdapter.getItemCount() == 0) {
            return;
        }
        focusGridOnLoad = false;
        // Posted so the focus request runs after the new items are laid out.
        videoList.post(new Runnable() {
            @Override
            public void run() {
                videoList.requestFocusChild();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoClazzLoad(VideoClazzLoadEvent event) {
        // Only when no category is shown yet, so a later event does not reset a screen in use.
        if (mainClazz == null) {
            presenter.loadClazzList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipOtherAppEvent(SkipOtherAppEvent event) {
        // Leaves the screen when another app is opened, clearing the image cache first.
        EventBus.getDefault().unregister(this);
        SycImageLoader.getInstance().clearCache();
        finish();
    }

    /**
     * Edge callbacks that do nothing unless overridden.
     */
    private static class EdgeFocus implements TvRecyclerView.onFocusChange {
        @Override
        public void onTop(RecyclerView recyclerView, View child) {
        }

        @Override
        public void onBottom(RecyclerView recyclerView, View child) {
        }

        @Override
        public void onLeft(RecyclerView recyclerView, View child) {
        }

        @Override
        public void onRight(RecyclerView recyclerView, View child) {
        }

        @Override
        public void onKeyMenu() {
        }
    }
}
