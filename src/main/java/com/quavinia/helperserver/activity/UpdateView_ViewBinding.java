/*
 * Looks up each widget of an update dialog in a source view and stores it in the matching field of
 * an UpdateView target, then clears those fields again in unbind. The constructor has to run
 * before UpdateView reads any of these fields. unbind may run only once; a second call throws.
 */
package com.quavinia.helperserver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavinia.helperserver.R;

public class UpdateView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards marks the bindings as cleared.
   */
  private UpdateView target;

  @UiThread
  public UpdateView_ViewBinding(UpdateView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, so every id here must exist in the
    // layout. The quoted third argument only names the field in that error message.
    target.layoutTip = Utils.findRequiredView(source, R.id.layoutTip, "field 'layoutTip'");
    target.layoutFail = Utils.findRequiredView(source, R.id.layoutFail, "field 'layoutFail'");
    target.layoutProgress = Utils.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
    target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
    // The AsType variant also casts the found view to the given class, so a widget of another type
    // in the layout fails here rather than at first use.
    target.tvProgressName = Utils.findRequiredViewAsType(source, R.id.tvProgressName, "field 'tvProgressName'", TextView.class);
    target.tvUpdateName = Utils.findRequiredViewAsType(source, R.id.tvUpdateName, "field 'tvUpdateName'", TextView.class);
    target.tvUpdateDetail = Utils.findRequiredViewAsType(source, R.id.tvUpdateDetail, "field 'tvUpdateDetail'", TextView.class);
    target.btnUpdateCancle = Utils.findRequiredViewAsType(source, R.id.btnUpdateCancle, "field 'btnUpdateCancle'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.tvProgressName2 = Utils.findRequiredViewAsType(source, R.id.tvProgressName2, "field 'tvProgressName2'", TextView.class);
    // The field tvFailTip is filled from the id tvTextView2, so field and id names differ here;
    // renaming either side must keep this pairing.
    target.tvFailTip = Utils.findRequiredViewAsType(source, R.id.tvTextView2, "field 'tvFailTip'", TextView.class);
    target.btnFailRetry = Utils.findRequiredViewAsType(source, R.id.btnFailRetry, "field 'btnFailRetry'", TextView.class);
    target.btnFailLaster = Utils.findRequiredViewAsType(source, R.id.btnFailLaster, "field 'btnFailLaster'", TextView.class);
    target.btnUpdateSure = Utils.findRequiredViewAsType(source, R.id.btnUpdateSure, "field 'btnUpdateSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateView target = this.target;
    // Copying target into a local and nulling the field before clearing makes a repeat call fail
    // at once with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to the view tree once unbound.
    target.layoutTip = null;
    target.layoutFail = null;
    target.layoutProgress = null;
    target.updateView = null;
    target.tvProgressName = null;
    target.tvUpdateName = null;
    target.tvUpdateDetail = null;
    target.btnUpdateCancle = null;
    target.progressbar = null;
    target.tvProgress = null;
    target.tvProgressName2 = null;
    target.tvFailTip = null;
    target.btnFailRetry = null;
    target.btnFailLaster = null;
    target.btnUpdateSure = null;
  }
}
