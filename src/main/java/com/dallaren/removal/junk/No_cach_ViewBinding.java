/*
 * Follows ButterKnife's generated binding for No_cach. The constructor looks up each required view
 * in a source view and stores it in the matching activity field, and unbind clears those fields
 * again. The activity is held as target until unbind, which may run only once.
 */
package com.dallaren.removal.junk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class No_cach_ViewBinding implements Unbinder {
  private No_cach target;

  @UiThread
  public No_cach_ViewBinding(No_cach target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public No_cach_ViewBinding(No_cach target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // field name is used in that error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pgrs_junk, "field 'progressBar'", ProgressBar.class);
    target.junk_progress_hide = Utils.findRequiredViewAsType(source, R.id.junk_progress, "field 'junk_progress_hide'", FrameLayout.class);
    target.hide_bubble = Utils.findRequiredViewAsType(source, R.id.hide_junk, "field 'hide_bubble'", FrameLayout.class);
    target.img_junk = Utils.findRequiredViewAsType(source, R.id.img_junk, "field 'img_junk'", ImageView.class);
    target.img1_junk = Utils.findRequiredViewAsType(source, R.id.img1_junk, "field 'img1_junk'", ImageView.class);
    target.img2_junk = Utils.findRequiredViewAsType(source, R.id.img2_junk, "field 'img2_junk'", ImageView.class);
    target.size_set_txt = Utils.findRequiredViewAsType(source, R.id.size_mb1, "field 'size_set_txt'", TextView.class);
    target.storage_junk = Utils.findRequiredViewAsType(source, R.id.storage_junk, "field 'storage_junk'", TextView.class);
    target.circledone = Utils.findRequiredViewAsType(source, R.id.circle_done, "field 'circledone'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.rateApp = Utils.findRequiredViewAsType(source, R.id.rateApp, "field 'rateApp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    No_cach target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views.
    target.progressBar = null;
    target.junk_progress_hide = null;
    target.hide_bubble = null;
    target.img_junk = null;
    target.img1_junk = null;
    target.img2_junk = null;
    target.size_set_txt = null;
    target.storage_junk = null;
    target.circledone = null;
    target.share = null;
    target.rateApp = null;
  }
}
