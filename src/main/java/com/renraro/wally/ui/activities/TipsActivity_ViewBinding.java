/*
 * Links TipsActivity's list and progress layout to their views by id, and releases both references
 * on unbind.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class TipsActivity_ViewBinding<T extends TipsActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public TipsActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws an exception naming the field when the id is absent or the view has a
    // different type.
    target.listInventory = Utils.findRequiredViewAsType(source, R.id.list_inventory, "field 'listInventory'", RecyclerView.class);
    target.progressFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'progressFrameLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), so the fields can still be cleared afterwards.
    T target = this.target;
    super.unbind();
    target.listInventory = null;
    target.progressFrameLayout = null;
  }
}
