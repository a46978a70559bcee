/*
 * Displays speech-recognizer initialisation progress and, once loading succeeds, calls
 * SpeechManager's startVoiceKey. The view inflates its own layout in the constructor and exposes a
 * single listener through getInitCallback; that listener updates the progress text.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.speech2.BaseRecognizer;
import com.quavinia.helperserver.manager.SpeechManager;

/**
 * SDK加载提示View.
 */

public class SDKInitView extends TvRelativeLayout {

    private TextView tvProgress;

    public SDKInitView(Context context) {
        this(context, null);
    }

    public SDKInitView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SDKInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views to this view, so
        // findViewById can find tvProgress right afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sdk_init, this);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
    }

    /**
     * One listener is created per view, and getInitCallback returns the same object each time.
     * onProgress shows the integer as a percentage, and onInitSucc replaces the text before
     * starting voice-key handling.
     */
    private BaseRecognizer.OnInitListener mInitCallback = new BaseRecognizer.OnInitListener() {
        @Override
        public void onInitSucc() {
            tvProgress.setText("加载完成，欢迎使用语音助手");
            SpeechManager.getInstance().startVoiceKey();
        }

        public void onProgress(int progress) {
            tvProgress.setText("初始化语音助手中,进度:" + progress + "%");
        }
    };

    public BaseRecognizer.OnInitListener getInitCallback() {
        return mInitCallback;
    }
}
