/*
 * Shows three vertically paged sections for one role: name-value detail lines, the description,
 * and two further text fields. The role comes from the static pendingRole field, which launch sets
 * before starting the screen and onStart reads each time the screen becomes visible, so a role set
 * while the screen is stopped shows on return. D-pad keys on the RoleTagView move the pager and
 * keep the tag's position in step, and a SkipOtherAppEvent closes the screen.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.model.Role;
import com.quavinia.helperserver.util.StringUtil;
import com.quavinia.helperserver.view.RoleTagView;

import java.util.ArrayList;
import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 角色详情界面
 */

public class RoleDetailActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Set in onCreate and onStart, and cleared in onStop if it still holds this screen, so after
     * onStop closeInstance() no longer reaches this screen.
     */
    private static RoleDetailActivity instance;

    private Handler handler = new Handler();

    private RoleTagView tagView;
    private VerticalViewPager viewPager;

    /**
     * Holds the three page views in pager order; the adapter serves them straight from this list,
     * so the list must be filled before the pager asks for pages.
     */
    private List<View> pageViews = new ArrayList<>();
    private RoleDetailPagerAdapter pagerAdapter = new RoleDetailPagerAdapter();

    private TextView detailText1;
    private TextView detailText2;
    private TextView introText;
    private TextView productText;
    private TextView workText;


    /**
     * Written by launch and read in onStart but never cleared here, so the last launched role is
     * shown again each time this screen starts.
     */
    public static Role pendingRole;

    public static void closeInstance() {
        if (instance != null) {
            instance.finish();
        }
    }

    public static void launch(Context context, Role role) {
        if (context != null) {
            pendingRole = role;
            Intent intent = new Intent(context, RoleDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds one "name: value" line per list entry whose value is non-empty, in list order, with
     * each value passed through StringUtil.formatSpecialStr; for example, entries (A, "x") and (B,
     * "") give the single line "A: x" plus a newline. A null role leaves every field as it was.
     */
    private void showRoleDetail(Role role) {
        if (role != null) {
            StringBuilder stringBuilder = new StringBuilder();
            List<Role.ListBean> list = role.getList();
            if (list != null && !list.isEmpty()) {
                for (Role.ListBean bean : list) {
                    if (!TextUtils.isEmpty(bean.getValue())) {
                        stringBuilder.append(bean.getName() + ": " + StringUtil.formatSpecialStr(bean.getValue()) + "\n");
                    }
                }
            }

            detailText1.setText(stringBuilder.toString());

            introText.setText(role.getDescription());
            productText.setText(role.getZyzp());
            workText.setText(role.getZycj());
        }
    }

    private void initViews() {
        viewPager = (VerticalViewPager) findViewById(R.id.vpList);
        tagView = (RoleTagView) findViewById(R.id.ivIndex);

        viewPager.setAdapter(pagerAdapter);

        View view1 = LayoutInflater.from(this).inflate(R.layout.view_role_index1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.view_role_index2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.view_role_index3, null);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        pagerAdapter.notifyDataSetChanged();

        // The text fields are looked up inside the inflated pages, because those views belong to
        // the pages and not to the activity layout.
        detailText1 = (TextView) view1.findViewById(R.id.tvDetail1);
        detailText2 = (TextView) view1.findViewById(R.id.tvDetail2);
        introText = (TextView) view2.findViewById(R.id.tvIntro);
        productText = (TextView) view3.findViewById(R.id.tvRoleProduct);
        workText = (TextView) view3.findViewById(R.id.tvWork);

        // Key handling goes through the tag view's listener, so the tag view must hold focus for
        // the D-pad to move the pages.
        tagView.setOnKeyListener(this);
        tagView.requestFocus();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_role_detail);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again here because onStop clears it, so a screen that comes back to the front can
        // again be closed by closeInstance.
        instance = this;
        showRoleDetail(pendingRole);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Down moves one page forward, up to the last index 2, and up moves back toward 0; at
        // either end the pager stays put and the tag is set to the same index again. For example,
        // from page 1 a down press gives pos 2. Every other key event except BACK is consumed, so
        // only BACK reaches the default handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            int pos = viewPager.getCurrentItem();
            if (pos < 2) {
                viewPager.setCurrentItem(++pos, true);
            }
            tagView.setPosition(pos);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            int pos = viewPager.getCurrentItem();
            if (pos > 0) {
                viewPager.setCurrentItem(--pos, true);
            }
            tagView.setPosition(pos);
            handled = true;
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = true;
        }
        return handled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipOtherAppEvent(SkipOtherAppEvent event) {
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * Serves the prebuilt views from pageViews; isViewFromObject can compare by identity because
     * instantiateItem returns the view itself as the page key.
     */
    public class RoleDetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageViews != null && !pageViews.isEmpty()) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pageViews != null && !pageViews.isEmpty()) {
                container.removeView(pageViews.get(position));
            }
        }

    }

}
