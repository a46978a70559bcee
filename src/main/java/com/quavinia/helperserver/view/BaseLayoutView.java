/*
 * Base layout that inflates the subclass's layoutId into itself and then calls initView, both from
 * the constructor, so the inflated children exist when initView runs but subclass field
 * initializers have not yet run.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public abstract class BaseLayoutView extends TvRelativeLayout {
    public BaseLayoutView(Context context) {
        this(context, null);
    }

    public BaseLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        initView();
    }

    public abstract int layoutId();

    public abstract void initView();
}
