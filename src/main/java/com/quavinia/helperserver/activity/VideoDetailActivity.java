/*
 * Shows the detail page of one video: poster, title, tags, directors, actors, rating and
 * description, plus a horizontal row of apps and a horizontal row of recommended videos. start()
 * hands the VideoInfo over through putPendingData. onCreate binds the views, loadVideoInfo reads
 * that data back, and initViews fills views and adapters; only after that is the activity
 * registered on EventBus. Recommendations are read from VodVideoManager at start and refreshed by
 * onVodVideoEvent for the same category and label. The onTop and onBottom callbacks move focus up
 * and down between the detail block, the app row and the recommendation row, remembering the last
 * focused recommendation until onStop.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.adapter.DetailAppAdapter;
import com.quavinia.helperserver.adapter.DetailRecommendAdapter;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.event.VodVideoEvent;
import com.quavinia.helperserver.popup.VideoIntroPopup;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.manager.VodVideoManager;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.model.VodVideoData;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.StartRatingBar;
import com.quavinia.helperserver.view.TagView;
import com.quavinia.helperserver.view.TvLinearLayout;
import com.quavinia.helperserver.view.TvRecyclerView;
import com.quavinia.helperserver.view.TvRelativeLayout;
import com.quavinia.helperserver.view.ViewFocusDrawerBox;
import com.quavinia.ui.DynamicRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener,ViewActionListener,
        TvRecyclerView.onFocusChange{

    private final String tag = "VideoDetailActivity";
    @BindView(R.id.startRatingBar)
    StartRatingBar startRatingBar;
    @BindView(R.id.ivPoster)
    ImageView ivPoster;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tagView)
    TagView tagView;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tvIntro)
    TextView tvIntro;
    @BindView(R.id.tvRole)
    TextView tvRole;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.textSumms)
    TextView textSumms;
    @BindView(R.id.layoutDetail)
    TvLinearLayout layoutDetail;
    @BindView(R.id.lvApp)
    DynamicRecyclerView lvApp;
    @BindView(R.id.layoutDiver)
    View layoutDiver;
    @BindView(R.id.lvRecommend)
    DynamicRecyclerView lvRecommend;
    @BindView(R.id.rootView)
    TvRelativeLayout rootView;
    /**
     * Set by loadVideoInfo and read by nearly every later method, which is why onCreate stops
     * before initViews and EventBus registration while it is null.
     */
    private VideoInfo videoInfo;
    /**
     * Created on the first showDescription call and reused afterwards.
     */
    private VideoIntroPopup descriptionView;
    private DetailAppAdapter appAdapter;
    private DetailRecommendAdapter recommendAdapter;
    private ViewFocusDrawerBox appFocusBox, recommendFocusBox;
    private LinearLayoutManager appLayoutManager,recommendLayoutManager;
    /**
     * Copied from videoInfo. Together they pick the recommendation data from VodVideoManager and
     * filter which VodVideoEvents are acted on.
     */
    private String category,label;
    private List<VideoInfo> recommendList;
    /**
     * The recommendation item that had focus when focus left that row upward.
     * requestRecommendFocus returns focus to it instead of the first item. Cleared in onStop.
     */
    private View lastFocusedView;

    /**
     * Takes the VideoInfo that start() stored under this key first. If there is none, it parses a
     * JSON string extra under the same key. If that also yields nothing, the activity finishes.
     * Any exception is printed and the activity finishes.
     */
    private void loadVideoInfo() {
        try {
            videoInfo = (VideoInfo) takePendingData("VideoDetailActivity_videoInfo");
            if (videoInfo == null) {
                if (getIntent().hasExtra("VideoDetailActivity_videoInfo")) {
                    String vodStr = getIntent().getStringExtra("VideoDetailActivity_videoInfo");
                    videoInfo = new Gson().fromJson(vodStr, VideoInfo.class);
                }
                if (videoInfo == null) {
                    finish();
                    return;
                }
            }
            category = videoInfo.getCategory();
            label = videoInfo.getLabel();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Does nothing for a null videoInfo. FLAG_ACTIVITY_NEW_TASK allows a non-activity context to
     * start it. The info goes through putPendingData, not the intent, under the key loadVideoInfo
     * takes first.
     */
    public static void start(Context context,VideoInfo videoInfo){
        if(videoInfo!= null){
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VideoDetailActivity.putPendingData("VideoDetailActivity_videoInfo",videoInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Sets up both rows with horizontal LinearLayoutManagers, adapters and focus boxes, fills the
     * text and image views from videoInfo, then loads recommendations. Any exception is only
     * printed, so a failure part-way leaves the rest of the page unfilled.
     */
    private void initViews(){
        try{
            layoutDetail.setOnClickListener(this);
            appAdapter = new DetailAppAdapter();
            appLayoutManager = new LinearLayoutManager(this);
            appLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            appAdapter.setSearchKey(videoInfo.getName());
            appAdapter.setSource(videoInfo.getName());
            lvApp.setLayoutManager(appLayoutManager);
            lvApp.setAdapter(appAdapter);
            appFocusBox = new ViewFocusDrawerBox(lvApp);
            recommendAdapter = new DetailRecommendAdapter();
            recommendLayoutManager = new LinearLayoutManager(this);
            recommendLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendAdapter.setSource(videoInfo.getName());
            lvRecommend.setLayoutManager(recommendLayoutManager);
            lvRecommend.setAdapter(recommendAdapter);
            // Only the recommendation row reports clicks to this activity; onViewClick reads its
            // item from recommendAdapter.
            recommendAdapter.setItemListener(this);
            recommendFocusBox = new ViewFocusDrawerBox(lvRecommend);
            SycImageLoader.getInstance().displayImage(ivPoster,videoInfo.getVer_pic_url());
            tvTitle.setText(videoInfo.getName());
            tagView.setTags(videoInfo.getTypeList());
            tvIntro.setText(videoInfo.getDirectorsLabel());
            tvRole.setText(videoInfo.getActorsLabel());
            textSumms.setText(videoInfo.getDescription());
            Log.i("getData","得分："+videoInfo.getScore());
            startRatingBar.setStarRating(videoInfo.getStarRating());
            tvScore.setText(""+videoInfo.getScoreText());
            //设置推荐更多
            recommendAdapter.setData(recommendList);
            appAdapter.setData(videoInfo.getAppList());
            // Posted so that it runs after layout, when the app row has children. With no apps,
            // focus goes to tvIntro instead.
            lvApp.post(new Runnable() {
                @Override
                public void run() {
                    if(lvApp.getChildCount()>0){
                        lvApp.getChildAt(0).requestFocus();
                    }else {
                        tvIntro.requestFocus();
                    }
                }
            });
            //加载推荐
            VodVideoData data = VodVideoManager.getInstance().getVideoData(category, label);
            if(data!= null){
                Log.i("getData","更新数据："+data.getList().size());
                recommendAdapter.setData(data.getList());
                // The divider is visible only while at least one recommendation is present.
                if(recommendAdapter.getItemCount() > 0){
                    layoutDiver.setVisibility(View.VISIBLE);
                }else {
                    layoutDiver.setVisibility(View.GONE);
                }
            }else {
                layoutDiver.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posted so that the row's children exist when it runs. Focus goes back to lastFocusedView
     * when one is set, otherwise to the first recommendation; with an empty row nothing changes.
     */
    private void requestRecommendFocus(){
        lvRecommend.post(new Runnable() {
            @Override
            public void run() {
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                } else if (lvRecommend.getChildCount() > 0) {
                    lvRecommend.getChildAt(0).requestFocus();
                }
            }
        });
    }

    /**
     * Moves focus to the first child of the app row. onTop uses it when focus leaves the
     * recommendation row upward.
     */
    private void requestAppFocus(){
        lvApp.post(new Runnable() {
            @Override
            public void run() {
                if(lvApp.getChildCount() > 0){
                    lvApp.getChildAt(0).requestFocus();
                }
            }
        });
    }

    /**
     * Opens the clicked recommendation in a new detail activity and finishes this one, so this
     * page is not kept underneath the new one. An exception, such as an invalid position, is only
     * printed.
     */
    @Override
    public void onViewClick(int position, View currentView) {
        try {
            VideoInfo videoInfo = recommendAdapter.getItem(position);
            UmengReporter.reportEnterVideoDetail(videoInfo.getName(),"推荐视频",videoInfo.getCategory(),
                    videoInfo.getCategory(),videoInfo.getYear(),videoInfo.getArea_name());
            VideoDetailActivity.start(this, videoInfo);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewSelect(int position, View currentView) {

    }

    @Override
    public void onKeyMenu() {

    }

    /**
     * From the app row, focus goes up to the detail block. From the recommendation row, the
     * current item is stored in lastFocusedView before focus moves up to the app row.
     */
    @Override
    public void onTop(RecyclerView recyclerView, View currentView) {
        if(recyclerView == lvApp){
            layoutDetail.requestFocus();
        }else if(recyclerView == lvRecommend){
            lastFocusedView = currentView;
            requestAppFocus();
        }
    }

    /**
     * Only the app row hands focus down, to the recommendation row. onBottom from the
     * recommendation row does nothing.
     */
    @Override
    public void onBottom(RecyclerView recyclerView, View currentView) {
        if(recyclerView == lvApp){
            requestRecommendFocus();
        }
    }

    @Override
    public void onLeft(RecyclerView recyclerView, View currentView) {

    }

    @Override
    public void onRight(RecyclerView recyclerView, View currentView) {
    }

    @Override
    public void onClick(View view) {
        if(layoutDetail == view){
            showDescription();
        }
    }

    /**
     * The popup is attached to rootView and shows the full description. Each opening is reported
     * with the video name.
     */
    private void showDescription(){
        if(descriptionView == null){
            descriptionView = new VideoIntroPopup(rootView);
        }
        descriptionView.showIntro(videoInfo.getDescription());
        UmengReporter.reportVdOpenResume(videoInfo.getName());
    }


    /**
     * ButterKnife.bind must come before loadVideoInfo and initViews, which use the bound fields.
     * When no video info is found, finish() has already been called and the method returns without
     * registering on EventBus.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        loadVideoInfo();
        if (videoInfo == null) {
            return;
        }
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. It refreshes the recommendation row only
     * when the event's type and label equal this video's category and label. The divider follows
     * the same rule as in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onVodVideoEvent(VodVideoEvent event){
        if(TextUtils.isEmpty(category) || TextUtils.isEmpty(label)){
            return;
        }
        try {
            if(category.equals(event.getType()) && label.equals(event.getLabel())){
                VodVideoData data = VodVideoManager.getInstance().getVideoData(category, label);
                if(data!= null){
                    recommendAdapter.setData(data.getList());
                    if(recommendAdapter.getItemCount() > 0){
                        layoutDiver.setVisibility(View.VISIBLE);
                    }else {
                        layoutDiver.setVisibility(View.GONE);
                    }
                }else {
                    layoutDiver.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters at once and finishes whenever a SkipOtherAppEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSkipOtherAppEvent(SkipOtherAppEvent event){
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * Forgetting lastFocusedView means that after the page is left and shown again, focus in the
     * recommendation row starts at its first item.
     */
    @Override
    protected void onStop() {
        lastFocusedView = null;
        super.onStop();
    }
}
