/*
 * Runs authentication for the attached view through FirebaseAuth: email/password sign-in and
 * registration, password-reset mail, credential and custom-token sign-in, a check for an existing
 * session, and phone-number verification. Each action first checks that a view is attached, casts
 * it to the view type that action needs, puts it into its progress state, then starts a Firebase
 * task whose completion listener reports either the current user or the task's error message back
 * to that view. The context given to the constructor is cast to AppCompatActivity for every
 * listener, so it must be such an activity. When Firebase completes phone verification on its own,
 * the result goes straight into credential sign-in.
 */
package com.renraro.wally.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.renraro.wally.mvp.views.BaseView;
import com.renraro.wally.mvp.views.PhoneLoginView;
import com.renraro.wally.mvp.views.UserView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.concurrent.TimeUnit;

public class UserPresenter extends BasePresenter<BaseView> {
    public final static  String TAG =  UserPresenter.class.getSimpleName();
    /**
     * Fetched once in the constructor; after each successful task the presenter reads its current
     * user, so the view receives the signed-in FirebaseUser rather than the AuthResult.
     */
    private FirebaseAuth mAuth ;

    public UserPresenter(Context context) {
        super(context);
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * The attached view must implement UserView or the cast throws ClassCastException; the
     * listener is scoped to the activity, so Play services drops it when the activity stops and a
     * later result is not shown.
     */
    public void login(String email, String password) {
        if (isViewAttached()) {
            final UserView userView = (UserView) getView();
            userView.showProgress(true, false);
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener((AppCompatActivity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                userView.showUser(user);
                            } else {
                                userView.showError(task.getException().getLocalizedMessage());
                            }
                        }
                    });
        }
    }


    /**
     * Casts only to BaseView, so any attached view works here; success shows a fixed message
     * rather than anything from the task.
     */
    public void resetPassword(String email) {
        if (isViewAttached()) {
            final BaseView<String> baseView = (BaseView<String>) getView();
            baseView.showProgress(true, false);
            mAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener((AppCompatActivity) context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                baseView.showContent("We have sent you instructions to reset your password!");
                            } else {
                                baseView.showError(task.getException().getLocalizedMessage());
                            }

                        }
                    });
        }
    }

    /**
     * When sendCode reaches this method, the attached view is a PhoneLoginView, so it must also
     * implement UserView for this cast to succeed; the success flag is logged before the view is
     * updated.
     */
    public void login(AuthCredential authCredential) {
        if (isViewAttached()) {
            final UserView userView = (UserView) getView();
            userView.showProgress(true, false);
            mAuth.signInWithCredential(authCredential)
                    .addOnCompleteListener((AppCompatActivity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.d(TAG, "onComplete: "+task.isSuccessful());
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                userView.showUser(user);
                            } else {
                                userView.showError(task.getException().getLocalizedMessage());

                            }

                        }
                    });
        }
    }

    /**
     * Signs in with a custom token; failure and success are handled in the same way as the email
     * sign-in.
     */
    public void login(String token) {
        if (isViewAttached()) {
            final UserView userView = (UserView) getView();
            userView.showProgress(true, false);
            mAuth.signInWithCustomToken(token)
                    .addOnCompleteListener((AppCompatActivity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                userView.showUser(user);
                            } else {
                                userView.showError(task.getException().getLocalizedMessage());
                            }

                        }
                    });
        }
    }

    /**
     * Firebase signs the new account in as part of creating it, which is why getCurrentUser
     * returns that account on success.
     */
    public void register(String email, String password) {
        if (isViewAttached()) {
            final UserView userView = (UserView) getView();
            userView.showProgress(true, false);
            mAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener((AppCompatActivity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                userView.showUser(user);

                            } else {
                                userView.showError(task.getException().getLocalizedMessage());
                            }

                        }
                    });
        }
    }

    /**
     * Answers at once from the locally cached session, so the progress state set just before is
     * replaced straight away by the user or by an error.
     */
    public void check() {
        if (isViewAttached()) {
            final UserView userView = (UserView) getView();
            userView.showProgress(true, false);
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            if (firebaseUser != null)
                userView.showUser(firebaseUser);
            else userView.showError("Sorry user not logged in");

        }
    }


    /**
     * reg is a region code that is uppercased for the parser, e.g. "us" becomes "US"; a null reg
     * throws NullPointerException before anything is parsed.
     */
    public void sendCode(String phone,String reg) {

        if(isViewAttached()){
            final PhoneLoginView phoneLoginView = (PhoneLoginView) getView();
            phoneLoginView.showProgress(true , false);
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(phone, reg.toUpperCase());
                // A number that parses but fails validation gets the same error as one that does
                // not parse.
                if (phoneNumberUtil.isValidNumber(numberProto)) {
                    // Firebase receives the number in E.164 form, e.g. "(202) 555-0101" parsed
                    // with region US becomes "+12025550101"; the 60-second value is how long
                    // Firebase waits for the SMS to be picked up automatically.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164),
                            60,
                            TimeUnit.SECONDS,
                            (AppCompatActivity) context,
                            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                @Override
                                public void onVerificationCompleted(PhoneAuthCredential credential) {
                                    Log.d(TAG, "onVerificationCompleted");
                                    phoneLoginView.showContent(credential.getSmsCode());
                                    // Instant verification may bring no code; the credential itself
                                    // signs in.
                                    login(credential);
                                }

                                @Override
                                public void onVerificationFailed(FirebaseException e) {
                                    phoneLoginView.showError(e.getLocalizedMessage());
                                }

                                @Override
                                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                                    // Hands on the verification id, which combined with the SMS
                                    // code the user types forms a phone credential, and the token
                                    // needed to force a resend.
                                    super.onCodeSent(verificationId, token);
                                    phoneLoginView.showCode(verificationId , token);
                                }
                            }
                    );

                } else phoneLoginView.showError("please check the phone number and the code");
            }catch (NumberParseException e){

                // parse throws when the text cannot be read as a number for the given region.
                phoneLoginView.showError("please check the phone number and the code");
            }

        }
    }
}
