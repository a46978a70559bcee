/*
 * Fills tvTitle and lvApp by id and clears them in unbind. A layout missing either id fails at
 * construction, and a second unbind throws IllegalStateException.
 */
package com.quavinia.helperserver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavinia.helperserver.R;
import com.quavinia.ui.DynamicRecyclerView;

public class AppListActivity_ViewBinding implements Unbinder {
  private AppListActivity target;

  @UiThread
  public AppListActivity_ViewBinding(AppListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvApp = Utils.findRequiredViewAsType(source, R.id.lvApp, "field 'lvApp'", DynamicRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so a repeated unbind is caught by the check above.
    this.target = null;

    target.tvTitle = null;
    target.lvApp = null;
  }
}
