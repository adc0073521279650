/*
 * Sign-in screen offering Google, Facebook, email and phone login. On every start the presenter
 * checks the user, and when it reports one through showUser, HomeActivity opens and this screen
 * finishes. The Google and Facebook paths both turn their sign-in result into a Firebase
 * AuthCredential for userPresenter.login. Both depend on onActivityResult, which forwards every
 * result to the Facebook callback manager and handles the Google result by its request code. The
 * progress layout switches between loading and content as these steps start and finish.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.renraro.wally.R;
import com.renraro.wally.mvp.presenter.UserPresenter;
import com.renraro.wally.mvp.views.UserView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

public class SplashScreen extends BaseActivity implements
    UserView, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
  public static final String TAG = SplashScreen.class.getSimpleName();
  /**
   * Request code that lets onActivityResult pick out the Google sign-in result from other results.
   */
  private static final int RC_SIGN_IN = 9001;
  UserPresenter userPresenter;
  @BindView(R.id.image)
  ImageView placeHolder;
  @BindView(R.id.linear_layout_progress)
  ProgressLinearLayout linearLayoutProgress;
  @BindView(R.id.btn_fb)
  LoginButton fbLoginButton;
  private GoogleApiClient mGoogleApiClient;
  private CallbackManager mCallbackManager;
  private GoogleSignInOptions gso;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screeen);
    // Disk caching is off, so this image URL is never served from the disk cache on a later
    // launch.
    Glide.with(this).load(getString(R.string.random_image) + "people")
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(placeHolder);
    initPresenter();
    initGoogle();
    initFacebook();

  }

  private void initFacebook() {
    mCallbackManager = CallbackManager.Factory.create();
    fbLoginButton.setReadPermissions("email", "public_profile");

    // Loading shows from setup on. It stays until a Facebook callback, a presenter call or
    // onActivityResult switches the layout.
    linearLayoutProgress.showLoading();
    fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        linearLayoutProgress.showContent();
        // loginWithFacebook exchanges the Facebook access token for a Firebase credential.
        loginWithFacebook(loginResult.getAccessToken().getToken());
      }

      @Override
      public void onCancel() {
        linearLayoutProgress.showContent();
      }

      @Override
      public void onError(FacebookException e) {
        // A Facebook error stays on screen as the empty state, showing the exception's localized
        // message.
        linearLayoutProgress.showEmpty(ContextCompat.getDrawable(SplashScreen.this,
            R.drawable.ic_layers), getString(R.string.progressActivityEmptyTitlePlaceholder)
            , e.getLocalizedMessage());
      }
    });
  }

  private void loginWithFacebook(String token) {
    AuthCredential credential = FacebookAuthProvider.getCredential(token);
    userPresenter.login(credential);
  }

  private void initPresenter() {
    userPresenter = new UserPresenter(this);
    userPresenter.attachView(this);
  }

  private void initGoogle() {
    gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.default_web_client_id))
        .requestEmail().build();
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .enableAutoManage(this, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .addConnectionCallbacks(this)
        .build();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The presenter's check runs on every start, not only when the activity is created.
    userPresenter.check();
  }

  @Override
  public void showProgress(boolean showProgress, boolean isLoadMore) {
    linearLayoutProgress.showLoading();
  }

  @Override
  public void showError(String error) {
    // The error text is not shown; the screen simply returns to its content.
    linearLayoutProgress.showContent();
  }

  @Override
  public void showContent(String content) {
    linearLayoutProgress.showContent();
  }

  @Override
  public void showUser(FirebaseUser user) {
    // finish() removes this screen, so pressing Back in HomeActivity does not return here.
    startActivity(new Intent(this, HomeActivity.class));
    linearLayoutProgress.showContent();
    finish();
  }

  @OnClick(R.id.btn_google)
  public void onViewClicked() {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the Facebook callback manager, which drives the callbacks registered in
    // initFacebook. The Google branch below handles only RC_SIGN_IN.
    mCallbackManager.onActivityResult(requestCode, resultCode, data);
    linearLayoutProgress.showContent();
    if (requestCode == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      Log.d(TAG, "onActivityResult: " + result.isSuccess());
      // A failed or cancelled Google sign-in is only logged, and the screen stays on its content.
      if (result.isSuccess()) {
        GoogleSignInAccount acct = result.getSignInAccount();
        Log.d(TAG, "onActivityResult: " + acct.getDisplayName());
        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        userPresenter.login(credential);
      }
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // Once the client connects, Google access is revoked, and the result callback ignores the
    // outcome.
    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
        new ResultCallback<Status>() {
          @Override
          public void onResult(@NonNull Status status) {
          }
        });
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @OnClick({R.id.btn_email, R.id.btn_phone})
  public void onViewClicked(View view) {
    // Dispatches on the clicked button's id to open the email or the phone login activity.
    switch (view.getId()) {
      case R.id.btn_email:
        startActivity(EmailLoginActivity.class);
        break;
      case R.id.btn_phone:
        startActivity(PhoneLoginActivity.class);
        break;
    }
  }
}
