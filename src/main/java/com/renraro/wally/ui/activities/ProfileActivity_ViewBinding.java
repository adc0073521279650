/*
 * Sets ProfileActivity's pager, tabs, app bar, card, name, email, image and title fields when
 * ButterKnife binds the screen, and sets them back to null on unbind. The screen has no click
 * handlers here, so the binding keeps no views of its own besides target.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renraro.wally.R;

/**
 * Binds the profile views. BaseDrawerActivity binds nothing itself, so this extends the base
 * binding directly.
 */
public class ProfileActivity_ViewBinding<T extends ProfileActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ProfileActivity_ViewBinding(T target, View source) {
    // Binds the toolbar and stores target before the profile views are looked up.
    super(target, source);

    // Every lookup is required: a layout missing the id, or holding another view type under it,
    // throws, and the message names the field.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taken before super.unbind clears this.target. A second unbind throws in super before any
    // field here is touched.
    T target = this.target;
    super.unbind();

    target.pager = null;
    target.tabs = null;
    target.appBar = null;
    target.card = null;
    target.name = null;
    target.email = null;
    target.image = null;
    target.title = null;
  }
}
