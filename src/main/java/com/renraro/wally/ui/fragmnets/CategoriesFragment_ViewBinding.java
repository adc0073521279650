/*
 * ButterKnife view binding for CategoriesFragment. The constructor finds the list and the progress
 * frame in the inflated view and assigns them to the fragment's fields, and it throws if either id
 * is missing or has the wrong type. unbind nulls those fields and the target, and a second call
 * throws.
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

public class CategoriesFragment_ViewBinding<T extends CategoriesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CategoriesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listCategories = Utils.findRequiredViewAsType(source, R.id.list_categories, "field 'listCategories'", RecyclerView.class);
    target.progressFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'progressFrameLayout'", ProgressFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listCategories = null;
    target.progressFrameLayout = null;

    this.target = null;
  }
}
