/*
 * ButterKnife builds this binding for EmailLoginActivity. super binds the toolbar, then the
 * progress layout, both text fields and the three buttons are looked up as required views. unbind
 * clears both the fields and the button listeners.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renraro.wally.R;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

/**
 * Binds the email form; the three buttons share onViewClicked(View), which tells them apart by id.
 */
public class EmailLoginActivity_ViewBinding<T extends EmailLoginActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The button views are kept only so that unbind can remove their listeners; the activity has no
   * fields for them.
   */
  private View viewBtnSignIn;
  private View viewBtnRegister;
  private View viewBtnResetPassword;

  @UiThread
  public EmailLoginActivity_ViewBinding(final T target, View source) {
    // Must run first, so the toolbar is bound and target is stored for unbind.
    super(target, source);

    View view;
    // A required lookup: a missing id or a view of another type throws, and the message names the
    // field.
    target.linearLayoutProgress = Utils.findRequiredViewAsType(source, R.id.linear_layout_progress, "field 'linearLayoutProgress'", ProgressLinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onViewClicked'");
    viewBtnSignIn = view;
    // The debouncing listener ignores a second click that arrives before its posted re-enable
    // runs, so a fast double tap starts only one presenter call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'onViewClicked'");
    viewBtnResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which nulls this.target and throws on a second call.
    T target = this.target;
    super.unbind();

    target.linearLayoutProgress = null;
    target.email = null;
    target.password = null;

    // The listeners hold the activity through target; removing them lets the buttons let go of it.
    viewBtnSignIn.setOnClickListener(null);
    viewBtnSignIn = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewBtnResetPassword.setOnClickListener(null);
    viewBtnResetPassword = null;
  }
}
