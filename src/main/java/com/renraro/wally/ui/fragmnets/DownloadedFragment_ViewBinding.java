/*
 * ButterKnife binding for DownloadedFragment, made by BaseFragment.onViewCreated. It sets the
 * photo list and the progress layout fields from the inflated view, and its unbind, called from
 * onDestroyView, sets them back to null. It stands alone rather than extending another binding, so
 * this class is where it checks for a repeated unbind.
 */
package com.renraro.wally.ui.fragmnets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class DownloadedFragment_ViewBinding<T extends DownloadedFragment> implements Unbinder {
  /**
   * Null after unbind; the guard below relies on this.
   */
  protected T target;

  @UiThread
  public DownloadedFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks one of these ids or the view is of another type.
    target.listPhotos = Utils.findRequiredViewAsType(source, R.id.list_photos, "field 'listPhotos'", RecyclerView.class);
    target.frameLayoutProgress = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'frameLayoutProgress'", ProgressFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listPhotos = null;
    target.frameLayoutProgress = null;

    // Marks the binding as cleared, so a repeated unbind throws.
    this.target = null;
  }
}
