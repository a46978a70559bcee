/*
 * Base for layouts that are shown and hidden: the constructor inflates getLayoutResId into itself
 * and then calls initView, and show, hiden and isShowing set and read VISIBLE versus GONE.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import org.greenrobot.eventbus.EventBus;

/**
 * app隐藏，展示相关的布局实现这个类
 */

public abstract class BaseShowView extends TvRelativeLayout {
    public BaseShowView(Context context) {
        this(context, null);
    }

    public BaseShowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initView();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
    }

    public abstract void initView();

    public abstract int getLayoutResId();

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hiden() {
        setVisibility(GONE);
    }

    /**
     * Returns false for both INVISIBLE and GONE.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Subscribes this view to the default EventBus, which keeps it until unregister is called;
     * EventBus rejects registering the same instance twice.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
