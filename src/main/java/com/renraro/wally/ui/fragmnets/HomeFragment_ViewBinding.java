/*
 * ButterKnife binding for HomeFragment, made by BaseFragment.onViewCreated. It sets the photo
 * list, the swipe layout, the progress layout and the dropdown spinner from the inflated view, and
 * its unbind, run from onDestroyView, sets them back to null. Every lookup is required, so the
 * home layout must hold all four ids with matching view types.
 */
package com.renraro.wally.ui.fragmnets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Null after unbind; the guard below relies on this.
   */
  protected T target;

  @UiThread
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks one of these ids or the view is of another type.
    target.listPhotos = Utils.findRequiredViewAsType(source, R.id.list_photos, "field 'listPhotos'", RecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    // Field and id names differ here: progressFrameLayout reads frame_layout_progress, and
    // dropDown below reads dropdown.
    target.progressFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'progressFrameLayout'", ProgressFrameLayout.class);
    target.dropDown = Utils.findRequiredViewAsType(source, R.id.dropdown, "field 'dropDown'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first because this.target is nulled at the end.
    T target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listPhotos = null;
    target.swipe = null;
    target.progressFrameLayout = null;
    target.dropDown = null;

    // Marks the binding as cleared, so a repeated unbind throws.
    this.target = null;
  }
}
