/*
 * Binds the navigation bar, pager and floating button of HomeActivity from the layout, and routes
 * the button's clicks to auto. unbind clears those fields and removes the click listener.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renraro.wally.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131820751;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    View view = Utils.findRequiredView(source, R.id.fab_auto_setter, "field 'fabAuto' and method 'auto'");
    target.fabAuto = Utils.castView(view, R.id.fab_auto_setter, "field 'fabAuto'", FloatingActionButton.class);
    // The button view is kept so unbind can detach its click listener afterwards.
    view2131820751 = view;
    // The debouncing listener filters out repeated clicks that arrive in quick succession before
    // it calls auto.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auto(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The superclass unbinds first; the local target still lets these fields be cleared
    // afterwards.
    super.unbind();

    target.navigationView = null;
    target.viewpager = null;
    target.fabAuto = null;

    view2131820751.setOnClickListener(null);
    view2131820751 = null;
  }
}
