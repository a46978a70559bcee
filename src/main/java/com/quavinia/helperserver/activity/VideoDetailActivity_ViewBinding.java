/*
 * Looks up every widget of the video detail layout in a source view and assigns it to the matching
 * @BindView field of a VideoDetailActivity; unbind later nulls them all. ButterKnife.bind(this) in
 * the activity's onCreate finds this class by its name and constructs it. The fields are therefore
 * set before loadVideoInfo and initViews read them.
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
import com.quavinia.helperserver.view.StartRatingBar;
import com.quavinia.helperserver.view.TagView;
import com.quavinia.helperserver.view.TvLinearLayout;
import com.quavinia.helperserver.view.TvRelativeLayout;
import com.quavinia.ui.DynamicRecyclerView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private VideoDetailActivity target;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The layout must
    // therefore hold all fifteen of these ids with these types, including custom classes such as
    // StartRatingBar and DynamicRecyclerView.
    target.startRatingBar = Utils.findRequiredViewAsType(source, R.id.startRatingBar, "field 'startRatingBar'", StartRatingBar.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.ivPoster, "field 'ivPoster'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", TagView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'tvIntro'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'tvRole'", TextView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.textSumms = Utils.findRequiredViewAsType(source, R.id.textSumms, "field 'textSumms'", TextView.class);
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layoutDetail, "field 'layoutDetail'", TvLinearLayout.class);
    target.lvApp = Utils.findRequiredViewAsType(source, R.id.lvApp, "field 'lvApp'", DynamicRecyclerView.class);
    // layoutDiver is bound as a plain View with no type check; the activity only changes its
    // visibility.
    target.layoutDiver = Utils.findRequiredView(source, R.id.layoutDiver, "field 'layoutDiver'");
    target.lvRecommend = Utils.findRequiredViewAsType(source, R.id.lvRecommend, "field 'lvRecommend'", DynamicRecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", TvRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind call throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.startRatingBar = null;
    target.ivPoster = null;
    target.tvTitle = null;
    target.tagView = null;
    target.textView2 = null;
    target.tvScore = null;
    target.tvIntro = null;
    target.tvRole = null;
    target.textView1 = null;
    target.textSumms = null;
    target.layoutDetail = null;
    target.lvApp = null;
    target.layoutDiver = null;
    target.lvRecommend = null;
    target.rootView = null;
  }
}
