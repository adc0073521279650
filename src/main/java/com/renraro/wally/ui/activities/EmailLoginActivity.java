/*
 * Email sign-in screen. onCreate binds the layout and then creates and attaches the presenter.
 * Each button click reads the form and starts exactly one presenter action. The presenter answers
 * through the UserView callbacks, which switch the progress layout between loading and content.
 * Those callbacks either toast a message so the form can be used again, or move on to HomeActivity
 * and close this screen.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseUser;
import com.renraro.wally.R;
import com.renraro.wally.mvp.presenter.UserPresenter;
import com.renraro.wally.mvp.views.UserView;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

/**
 * Email sign-in, registration and password reset. The fields go to the presenter as typed, so an
 * empty one is reported back by the sign-in call as an error.
 */
public class EmailLoginActivity extends BaseActivity implements UserView {
    public static final String TAG = EmailLoginActivity.class.getSimpleName();
    @BindView(R.id.linear_layout_progress)
    ProgressLinearLayout linearLayoutProgress;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView also binds the views, so email, password and the progress
        // layout are set before the presenter can call back.
        setContentView(R.layout.activity_email_login);
        initPresenter();
    }

    private void initPresenter() {
        // The presenter keeps this activity as its Context; attaching it as the view is a separate
        // step that follows.
        userPresenter = new UserPresenter(this);
        userPresenter.attachView(this);
    }

    @OnClick({R.id.btn_sign_in, R.id.btn_register, R.id.btn_reset_password})
    public void onViewClicked(View view) {
        // The email is trimmed to drop stray spaces from typing or pasting. The password is sent
        // exactly as typed, because spaces may be part of it.
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        switch (view.getId()) {
            case R.id.btn_sign_in:
                userPresenter.login(mail, pass);
                break;
            case R.id.btn_register:
                userPresenter.register(mail, pass);
                break;
            case R.id.btn_reset_password:
                // A reset needs only the address; the password field is not read for it.
                userPresenter.resetPassword(mail);
                break;
        }
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // Both flags are ignored; any call puts the loading state over the form.
        linearLayoutProgress.showLoading();
    }

    /**
     * The form comes back so the user can correct it; the message shows as a toast.
     */
    @Override
    public void showError(String error) {
        linearLayoutProgress.showContent();
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Messages such as the password reset confirmation.
     */
    @Override
    public void showContent(String content) {
        linearLayoutProgress.showContent();
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * A signed-in or newly registered user goes on to HomeActivity; this screen finishes.
     */
    @Override
    public void showUser(FirebaseUser user) {
        linearLayoutProgress.showContent();
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the sign-in screen from the back stack, so Back from HomeActivity does
        // not return here.
        finish();
    }
}
