/*
 * Transparent screen that shows its layout and finishes 500 ms after each resume, by posting the
 * finish on the view with id view, which the layout must therefore contain.
 */
package com.quavinia.helperserver.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavinia.helperserver.R;

/**
 * 透明界面，显示后短暂延时自动关闭
 */
public class TransparentActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.view).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }
}
