/*
 * Phone login contract: base view plus receiving Firebase's verification id and resend token.
 */
package com.renraro.wally.mvp.views;

import com.google.firebase.auth.PhoneAuthProvider;

public interface PhoneLoginView extends BaseView<String> {
    void showCode(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken);
}
