/*
 * Links SearchActivity's four view fields to the views with the matching ids in the given layout,
 * and clears them again on unbind.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class SearchActivity_ViewBinding<T extends SearchActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws an exception naming the field if an id is absent or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'floatingSearchView'", FloatingSearchView.class);
    target.listPhotos = Utils.findRequiredViewAsType(source, R.id.list_photos, "field 'listPhotos'", RecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe_photos, "field 'swipe'", SwipeRefreshLayout.class);
    target.frameLayoutProgress = Utils.findRequiredViewAsType(source, R.id.frame_layout_progress, "field 'frameLayoutProgress'", ProgressFrameLayout.class);
  }

  @Override public void unbind() {
    // The target is kept in a local before super.unbind(), so its fields can still be set to null
    // afterwards, dropping the references to the views.
    T target = this.target;
    super.unbind();

    target.floatingSearchView = null;
    target.listPhotos = null;
    target.swipe = null;
    target.frameLayoutProgress = null;
  }
}
