/*
 * Shows one role's picture, short intro and description, and reads the description aloud with
 * TtsUtil3. A launcher passes the Role through BaseActivity's pending-data map under the
 * RoleActivity_role key. onCreate takes it and finishes if none is there, while onNewIntent takes
 * a fresh one for a screen that is already running. Each role shown closes any started
 * RoleDetailActivity, a click opens the detail screen for the current role, and EventBus events
 * stop speech or close this screen.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.event.HomeEvent;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.model.Role;
import com.quavinia.helperserver.receiver.HomeKeyReceiver;
import com.quavinia.helperserver.speech.TtsUtil3;
import com.quavinia.helperserver.util.CircleTransform;
import com.quavinia.helperserver.util.StringUtil;
import com.quavinia.helperserver.util.SycImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 角色图片和名称显示界面
 */

public class RoleActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler = new Handler();

    private ImageView imageView;
    private TextView introView;
    private TextView detailView;

    private Role role;

    private void initRole() {
        // Taking the object removes it from the shared map, so a recreated screen with no new
        // launch finds null and closes.
        role = (Role) takePendingData("RoleActivity_role");
        if (role == null) {
            this.finish();
        } else {
            introView = (TextView) findViewById(R.id.tvIntro);
            imageView = (ImageView) findViewById(R.id.ivImage);
            detailView = (TextView) findViewById(R.id.tvDetail);

            showRole(role);

            // Registering only after a role is shown means a screen that finished for lack of a
            // role never receives events.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);

        new HomeKeyReceiver(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void run() {
                Log.i("test_speak","stop:9999999999");
                TtsUtil3.get().stop();
            }
        });

        initRole();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a new launch reaches the running screen and no role was put since the last take,
        // the screen keeps what it already shows.
        role = (Role) takePendingData("RoleActivity_role");
        if (role != null) {
            showRole(role);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("test_speak","stop:8888888888");
        TtsUtil3.get().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public static void launch(Context context, Role role) {
        if (context != null) {
            Intent intent = new Intent(context, RoleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The role is stored before startActivity, so it is in the map when the new screen's
            // onCreate runs; a null context stores nothing.
            putPendingData("RoleActivity_role", role);
            context.startActivity(intent);
        }
    }

    public void showRole(Role role) {
        this.role = role;
        if (role != null) {
            Log.i("test_role",""+role.getDescription());

            SycImageLoader.getInstance().displayImageWithTramsfrom(imageView, role.getPicture(), new CircleTransform());

            detailView.setText(role.getDescription());
            introView.setText(StringUtil.formatSpecialStr(role.getSimpleMsg()));

            TtsUtil3.get().speak(role.getDescription());
        }

        // This runs even for a null role, so any detail screen between its onStart and onStop is
        // closed whenever showRole is called.
        RoleDetailActivity.closeInstance();
    }

    @Override
    public void onClick(View v) {
        // Clicks before any role is set do nothing; afterwards they open the detail screen for the
        // role last shown.
        if (role != null) {
            RoleDetailActivity.launch(this, role);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipOtherAppEvent(SkipOtherAppEvent event) {
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event){
            try {
                Log.i("test_speak","stop:222222222222");
                TtsUtil3.get().stop();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

}
