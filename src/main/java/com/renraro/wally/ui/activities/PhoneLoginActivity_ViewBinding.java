/*
 * ButterKnife binding for PhoneLoginActivity. After the toolbar it looks up the phone field, the
 * verify button, the terms text, the code field, the country picker and the timer, all as required
 * views. It wires the button to the no-argument onViewClicked, and unbind clears every field and
 * the listener.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.renraro.wally.R;

/**
 * Binds the phone sign-in views; the verify button is both a field and the click target.
 */
public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can remove the listener.
   */
  private View viewBtnVerify;

  @UiThread
  public PhoneLoginActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", TextInputEditText.class);
    // The description names both uses, so an error message points at the field as well as the
    // method.
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btnVerify' and method 'onViewClicked'");
    // castView throws if the view under btn_verify is not a Button.
    target.btnVerify = Utils.castView(view, R.id.btn_verify, "field 'btnVerify'", Button.class);
    viewBtnVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view, because only this button calls it.
        target.onViewClicked();
      }
    });
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", TextInputEditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind clears this.target.
    T target = this.target;
    super.unbind();

    target.edtPhone = null;
    target.btnVerify = null;
    target.terms = null;
    target.edtCode = null;
    target.ccp = null;
    target.timer = null;

    viewBtnVerify.setOnClickListener(null);
    viewBtnVerify = null;
  }
}
