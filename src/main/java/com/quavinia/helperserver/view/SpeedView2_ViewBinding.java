/*
 * Fills SpeedView2's five child-view fields from a root view and clears them again in unbind. The
 * constructor looks up each view by resource ID. Butter Knife's findRequiredViewAsType throws if
 * an ID is absent or the view has the wrong type, and its message names the field. unbind nulls
 * the target before the fields, so a second call throws IllegalStateException.
 */
package com.quavinia.helperserver.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavinia.helperserver.R;

public class SpeedView2_ViewBinding implements Unbinder {
  private SpeedView2 target;

  @UiThread
  public SpeedView2_ViewBinding(SpeedView2 target, View source) {
    this.target = target;

    target.recordView = Utils.findRequiredViewAsType(source, R.id.ivRecord, "field 'recordView'", RecordView.class);
    target.tvSpeakText = Utils.findRequiredViewAsType(source, R.id.speakText, "field 'tvSpeakText'", TextView.class);
    target.storyView = Utils.findRequiredViewAsType(source, R.id.storyView, "field 'storyView'", StoryView.class);
    target.speedDownloadView = Utils.findRequiredViewAsType(source, R.id.speedDownloadView, "field 'speedDownloadView'", SpeedDownloadView.class);
    target.sdkInitView = Utils.findRequiredViewAsType(source, R.id.sdkInitView, "field 'sdkInitView'", SDKInitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedView2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first lets the null check above detect a repeated unbind.
    this.target = null;

    target.recordView = null;
    target.tvSpeakText = null;
    target.storyView = null;
    target.speedDownloadView = null;
    target.sdkInitView = null;
  }
}
