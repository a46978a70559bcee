/*
 * Screen with no layout that reports a resume and then a pause to MobclickAgent, on top of the
 * calls BaseActivity already makes, and then finishes at once. The launcher adds NEW_TASK so any
 * context can start it, and both launch and onResume print and swallow any exception.
 */
package com.quavinia.helperserver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置page界面，用于友盟统计设置数据
 */

public class UmengActivity extends BaseActivity {

    //启动
    public static void launch(Context context){
        try {
            Intent intent=new Intent(context,UmengActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
            MobclickAgent.onPause(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
