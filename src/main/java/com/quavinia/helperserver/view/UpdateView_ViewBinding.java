/*
 * Butter Knife binding for UpdateView: the constructor finds each bound view by id inside source
 * and writes it into the target's fields, and unbind clears those fields again. Each binding is
 * single use, because unbind drops its reference to the target and a second call throws
 * IllegalStateException.
 */
package com.quavinia.helperserver.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavinia.helperserver.R;

public class UpdateView_ViewBinding implements Unbinder {
  private UpdateView target;

  @UiThread
  public UpdateView_ViewBinding(UpdateView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, using the quoted field name in its
    // message. The AsType variants also cast the found view to the given class.
    target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvUpdateName = Utils.findRequiredViewAsType(source, R.id.tvUpdateName, "field 'tvUpdateName'", TextView.class);
    target.tvUpdateDetail = Utils.findRequiredViewAsType(source, R.id.tvUpdateDetail, "field 'tvUpdateDetail'", TextView.class);
    target.btnUpdateCancle = Utils.findRequiredViewAsType(source, R.id.btnUpdateCancle, "field 'btnUpdateCancle'", TextView.class);
    target.btnUpdateSure = Utils.findRequiredViewAsType(source, R.id.btnUpdateSure, "field 'btnUpdateSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateView = null;
    target.ivLogo = null;
    target.tvUpdateName = null;
    target.tvUpdateDetail = null;
    target.btnUpdateCancle = null;
    target.btnUpdateSure = null;
  }
}
