/*
 * Binds the four view fields of CategoryImagesActivity from the inflated layout and clears them
 * again on unbind. This adds to whatever BaseActivity_ViewBinding binds.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class CategoryImagesActivity_ViewBinding<T extends CategoryImagesActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CategoryImagesActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required, so a missing view or a view of the wrong type makes binding fail
    // instead of leaving the field null.
    target.listPhotos = Utils.findRequiredViewAsType(source, R.id.list_photos, "field 'listPhotos'", RecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe_photos, "field 'swipe'", SwipeRefreshLayout.class);
    target.progressFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'progressFrameLayout'", ProgressFrameLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local so its fields can still be cleared after the superclass
    // unbinds.
    T target = this.target;
    super.unbind();

    target.listPhotos = null;
    target.swipe = null;
    target.progressFrameLayout = null;
    target.image = null;
  }
}
