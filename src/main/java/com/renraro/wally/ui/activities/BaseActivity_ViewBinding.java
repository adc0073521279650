/*
 * Fills BaseActivity's view field when ButterKnife binds a screen and empties it on unbind, so the
 * activity keeps no view reference after unbinding.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renraro.wally.R;

/**
 * Binds the optional toolbar; a layout without R.id.toolbar leaves the field null. The screens'
 * bindings extend this one and call super first.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the fields. It is null after the first unbind, and the guard below
   * checks for that.
   */
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The optional lookup returns null instead of throwing when the id is absent, but it still
    // throws if the view found is not a Toolbar.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
