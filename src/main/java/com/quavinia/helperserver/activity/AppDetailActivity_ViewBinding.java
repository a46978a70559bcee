/*
 * Fills the activity's view fields by id when constructed from a source view, and clears them all
 * in unbind. Every lookup is required, so a layout missing any of these ids fails when this class
 * is constructed instead of leaving a field null.
 */
package com.quavinia.helperserver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.view.ADAppDownloadView;
import com.quavinia.helperserver.view.TvLinearLayout;
import com.quavinia.ui.DynamicRecyclerView;

public class AppDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call then throws IllegalStateException.
   */
  private AppDetailActivity target;

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
    this.target = target;

    target.ivApp = Utils.findRequiredViewAsType(source, R.id.ivApp, "field 'ivApp'", ImageView.class);
    target.tvApp = Utils.findRequiredViewAsType(source, R.id.tvApp, "field 'tvApp'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.tvDetail2 = Utils.findRequiredViewAsType(source, R.id.tvDetail2, "field 'tvDetail2'", TextView.class);
    target.appMoreList = Utils.findRequiredViewAsType(source, R.id.appMoreList, "field 'appMoreList'", DynamicRecyclerView.class);
    target.lvBanner = Utils.findRequiredViewAsType(source, R.id.lvBanner, "field 'lvBanner'", DynamicRecyclerView.class);
    target.layoutAppMore = Utils.findRequiredViewAsType(source, R.id.layoutAppMore, "field 'layoutAppMore'", TvLinearLayout.class);
    target.adApppDownloadView = Utils.findRequiredViewAsType(source, R.id.adApppDownloadView, "field 'adApppDownloadView'", ADAppDownloadView.class);
    // These two are bound as plain View, so no type check is made on them.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.viewTip2 = Utils.findRequiredView(source, R.id.viewTip2, "field 'viewTip2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any repeated unbind hits the check above.
    this.target = null;

    target.ivApp = null;
    target.tvApp = null;
    target.tvDetail = null;
    target.tvDetail2 = null;
    target.appMoreList = null;
    target.lvBanner = null;
    target.layoutAppMore = null;
    target.adApppDownloadView = null;
    target.rootView = null;
    target.viewTip2 = null;
  }
}
