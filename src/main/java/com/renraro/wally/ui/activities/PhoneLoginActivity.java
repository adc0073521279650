/*
 * Runs a two-step phone sign-in with one button. The first tap asks UserPresenter to send a code
 * to the entered number. Once the presenter calls showCode with a verification id, the next tap
 * builds a PhoneAuthCredential from that id and the typed code and asks the presenter to log in.
 * isVerify chooses the step, and verifyId carries the id between the steps. showProgress locks the
 * inputs while a request runs, showError unlocks those of the current step, and showUser opens
 * HomeActivity.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renraro.wally.R;
import com.renraro.wally.mvp.presenter.UserPresenter;
import com.renraro.wally.mvp.views.PhoneLoginView;
import com.renraro.wally.mvp.views.UserView;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

public class PhoneLoginActivity extends BaseActivity implements PhoneLoginView, UserView {
    public static final String TAG = PhoneLoginActivity.class.getSimpleName();
    @BindView(R.id.edt_phone)
    TextInputEditText edtPhone;
    @BindView(R.id.btn_verify)
    Button btnVerify;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.edt_code)
    TextInputEditText edtCode;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.timer)
    TextView timer;
    /**
     * False until showCode sets it; it switches the button, showProgress and showError to the code
     * step, and no shown code sets it back to false.
     */
    boolean isVerify = false;
    /**
     * Empty until showCode stores the id; onViewClicked reads it only once isVerify is true, which
     * showCode sets at the same time.
     */
    private String verifyId = "";
    /**
     * Kept so a new countdown or onDestroy can cancel the one that is running.
     */
    private CountDownTimer countDownTimer;
    UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initPresenter();
    }

    private void initPresenter() {
        userPresenter = new UserPresenter(this);
        userPresenter.attachView(this);
    }

    @OnClick(R.id.btn_verify)
    public void onViewClicked() {
        String phone = edtPhone.getText().toString().trim();
        // This is the selected country's name code, such as US, not its dialling prefix.
        String countryCode = ccp.getSelectedCountryNameCode();
        if (isVerify) {
            // The typed code is trimmed, so spaces around a pasted code do not matter; the return
            // keeps the send step from running again.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verifyId, edtCode.getText().toString().trim());
            userPresenter.login(credential);
            return;
        }
        userPresenter.sendCode(phone, countryCode);
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // The countdown appears only while a code is being sent; in the login step only the inputs
        // are locked.
        if (!isVerify) {
            timer.setVisibility(View.VISIBLE);
            // Runs for 60000 ms with a 1 ms interval, so onTick fires as often as the platform
            // allows. l / 1000 turns the remaining milliseconds into whole seconds, so 45300 shows
            // as 45. A countdown from an earlier try is stopped first.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new CountDownTimer(60000, 1) {
                @Override
                public void onTick(long l) {
                    // The phone_timer string must contain %number%, which receives the seconds
                    // left.
                    timer.setText(getString(R.string.phone_timer).replace("%number%", String.valueOf(l / 1000)));
                }

                @Override
                public void onFinish() {
                    // INVISIBLE keeps the timer's space in the layout, unlike the GONE used in
                    // showError and showCode.
                    timer.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
        // All three inputs are locked while waiting; showCode or showError unlocks them.
        edtPhone.setEnabled(false);
        ccp.setEnabled(false);
        edtCode.setEnabled(false);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        // A failed login reopens the code field for another try; a failed send returns the screen
        // to phone entry and hides the timer.
        if (isVerify) {
            edtCode.setVisibility(View.VISIBLE);
            edtCode.setEnabled(true);
        } else {
            edtCode.setVisibility(View.GONE);
            edtPhone.setVisibility(View.VISIBLE);
            ccp.setVisibility(View.VISIBLE);
            edtPhone.setEnabled(true);
            ccp.setEnabled(true);
            timer.setVisibility(View.GONE);
        }

    }

    @Override
    public void showContent(String content) {

    }

    @Override
    public void showCode(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        // The id is kept for the credential built in onViewClicked; the resend token is not
        // stored.
        verifyId = verificationId;
        edtCode.setVisibility(View.VISIBLE);
        edtPhone.setVisibility(View.GONE);
        ccp.setVisibility(View.GONE);
        edtPhone.setEnabled(true);
        ccp.setEnabled(true);
        timer.setVisibility(View.GONE);
        // From here on, a button tap logs in with the typed code instead of sending a new one.
        isVerify = true;
        edtCode.setEnabled(true);
    }

    /**
     * The countdown is stopped with the screen, so it no longer updates its views.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void showUser(FirebaseUser user) {
        // This activity is not finished here, so it stays on the back stack under HomeActivity.
        startActivity(new Intent(this, HomeActivity.class));
    }
}
