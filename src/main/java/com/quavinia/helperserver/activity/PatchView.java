/*
 * Full-screen patch-update prompt that can be started from any context in a new task. Its single
 * button closes this screen and the main activity, requests an app restart through AppHelper, and
 * then ends the process.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavinia.helperserver.MainActivity;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.AppHelper;

/**
 * 补丁更新提示界面
 */

public class PatchView extends BaseActivity {

    private View sureButton;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PatchView.class);
        // The flag lets launch be called with a non-activity context, which Android requires when
        // starting an activity from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_patch);

        // The layout must contain tvSure, or setting the listener below throws a
        // NullPointerException.
        sureButton = findViewById(R.id.tvSure);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and the main activity, if one is alive, asks for the restart,
                // then ends the process with exit code 0.
                finishView();
                if (MainActivity.mainInstance != null) {
                    MainActivity.mainInstance.finish();
                }
                AppHelper.restartAppByLib(PatchView.this,"com.quavinia.helperserver.RESTART");
                System.exit(0);
            }
        });
    }

    public void finishView() {
        finish();
    }


}
