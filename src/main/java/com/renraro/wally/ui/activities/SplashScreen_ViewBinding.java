/*
 * ButterKnife binding for SplashScreen. After the toolbar it binds the placeholder image, the
 * progress layout and the Facebook button as required fields. It then wires the Google, email and
 * phone buttons to the screen's click methods, each through a debouncing listener so a double tap
 * counts once. unbind clears the fields and removes all three listeners.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

/**
 * Binds the splash views and its three sign-in buttons. Each id is required.
 */
public class SplashScreen_ViewBinding<T extends SplashScreen> extends BaseActivity_ViewBinding<T> {
  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View viewBtnGoogle;
  private View viewBtnEmail;
  private View viewBtnPhone;

  @UiThread
  public SplashScreen_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The field and the id have different names: placeHolder reads R.id.image.
    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.image, "field 'placeHolder'", ImageView.class);
    target.linearLayoutProgress = Utils.findRequiredViewAsType(source, R.id.linear_layout_progress, "field 'linearLayoutProgress'", ProgressLinearLayout.class);
    // The Facebook button is bound only as a field; no click listener is set on it here, so its
    // own handling stays in place.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_fb, "field 'fbLoginButton'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.btn_google, "method 'onViewClicked'");
    viewBtnGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Google uses the no-argument overload, so no view is passed.
        target.onViewClicked();
      }
    });
    // Email and phone share onViewClicked(View), which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.btn_email, "method 'onViewClicked'");
    viewBtnEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone, "method 'onViewClicked'");
    viewBtnPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind clears this.target; the button views are still released after that.
    T target = this.target;
    super.unbind();

    target.placeHolder = null;
    target.linearLayoutProgress = null;
    target.fbLoginButton = null;

    viewBtnGoogle.setOnClickListener(null);
    viewBtnGoogle = null;
    viewBtnEmail.setOnClickListener(null);
    viewBtnEmail = null;
    viewBtnPhone.setOnClickListener(null);
    viewBtnPhone = null;
  }
}
