/*
 * Fills SpeedView3's eight child-view fields from a root view and clears them in unbind. Most
 * lookups use findRequiredViewAsType, which throws when the ID is missing or the view has another
 * type, with the field named in the message. Field names do not always match their IDs:
 * tvSpeakText comes from R.id.tvSpeak and ivImage is typed as GifImageView, so a change to a
 * layout ID or view type means editing this mapping.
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

import pl.droidsonroids.gif.GifImageView;

public class SpeedView3_ViewBinding implements Unbinder {
  private SpeedView3 target;

  @UiThread
  public SpeedView3_ViewBinding(SpeedView3 target, View source) {
    this.target = target;

    target.tvSpeakText = Utils.findRequiredViewAsType(source, R.id.tvSpeak, "field 'tvSpeakText'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", GifImageView.class);
    target.ivBG = Utils.findRequiredViewAsType(source, R.id.ivBG, "field 'ivBG'", ImageView.class);
    // layoutResult is fetched with findRequiredView, so only its presence is checked, and it is
    // kept as a plain View.
    target.layoutResult = Utils.findRequiredView(source, R.id.layoutResult, "field 'layoutResult'");
    target.tvResultSpeak = Utils.findRequiredViewAsType(source, R.id.tvResultSpeak, "field 'tvResultSpeak'", TextView.class);
    target.storyView = Utils.findRequiredViewAsType(source, R.id.storyView, "field 'storyView'", StoryView.class);
    target.speedDownloadView = Utils.findRequiredViewAsType(source, R.id.speedDownloadView, "field 'speedDownloadView'", SpeedDownloadView.class);
    target.sdkInitView = Utils.findRequiredViewAsType(source, R.id.sdkInitView, "field 'sdkInitView'", SDKInitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedView3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw.
    this.target = null;

    target.tvSpeakText = null;
    target.ivImage = null;
    target.ivBG = null;
    target.layoutResult = null;
    target.tvResultSpeak = null;
    target.storyView = null;
    target.speedDownloadView = null;
    target.sdkInitView = null;
  }
}
