/*
 * Shows a horizontal row of text chips, one for each string passed to setTags, each followed by a
 * right margin. initView scales the design sizes by LayoutHelper's ratio and sets the colour and
 * background. createTextView applies these to every chip, and each setTags call rebuilds the row
 * from scratch.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <hr/> TagView 标签视图<p>
 */
public class TagView extends LinearLayout {
    private List<String> mTagList;
    /**
     * Design-unit sizes, multiplied once by the ratio in initView; textSize is then used as raw
     * pixels.
     */
    private int textSize = 18;
    private int textColorNormal;
    private int textPaddingLeftRight = 14;
    private int textPaddingTopBottom = 6;
    private int textBackgroundId;
    private int marginRight = 20;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setEnabled(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColorNormal);
        // The pixel unit stops the already scaled size from being scaled again by density; with
        // ratio 1.5 the 18 becomes 27 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setBackgroundResource(textBackgroundId);
        textView.setPadding(textPaddingLeftRight, textPaddingTopBottom, textPaddingLeftRight, textPaddingTopBottom);
        return textView;
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        textSize = (int) (textSize * LayoutHelper.getInstance().getRatio());
        textColorNormal = ContextCompat.getColor(getContext(), R.color.white);
        textBackgroundId = R.drawable.bg_tag;
        textPaddingLeftRight = (int) (textPaddingLeftRight * LayoutHelper.getInstance().getRatio());
        textPaddingTopBottom = (int) (textPaddingTopBottom * LayoutHelper.getInstance().getRatio());
        marginRight = (int) (marginRight * LayoutHelper.getInstance().getRatio());
        mTagList = new ArrayList<>();
    }

    public void setTags(List<String> list) {
        // Copies the caller's items into mTagList. A null or empty list leaves it empty, so the
        // row ends up with no chips. Duplicate strings give duplicate chips.
        mTagList.clear();
        if (list != null && !list.isEmpty()) {
            mTagList.addAll(list);
        }
        //清空数据
        removeAllViews();
        // Old chips were removed just before this, so repeated calls never stack rows. Every chip,
        // the last included, gets the scaled right margin.
        for (String str : mTagList) {
            TextView textView = createTextView(str);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, marginRight, 0);
            addView(textView, layoutParams);
        }

    }


}
