/*
 * Switches between two children of the view_record layout: startRecording hides the press tip and
 * shows the loading indicator, and stopRecording does the reverse. Both children are looked up in
 * initView, so the two methods must only run after that lookup, or the fields are still null.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavinia.helperserver.R;

public class RecordView extends BaseLayoutView {

    private View layoutLoading;
    private View layoutPressTip;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        layoutLoading = findViewById(R.id.layoutLoading);
        layoutPressTip = findViewById(R.id.layoutPressTip);
    }

    @Override
    public int layoutId() {
        return R.layout.view_record;
    }

    public void startRecording() {

        layoutPressTip.setVisibility(GONE);
        layoutLoading.setVisibility(VISIBLE);
    }

    public void stopRecording() {
        layoutLoading.setVisibility(GONE);
        layoutPressTip.setVisibility(VISIBLE);
    }
}
