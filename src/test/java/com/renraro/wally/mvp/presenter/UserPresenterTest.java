/*
 * Attaches a PhoneLoginView that records only errors to UserPresenter, then sends two numbers that
 * fail in different ways: text that does not parse at all, and digits that parse but are too short
 * to be valid for the region. The list therefore holds exactly the reported errors, in order.
 */
package com.renraro.wally.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.PhoneAuthProvider;
import com.renraro.wally.mvp.views.PhoneLoginView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone number rule of UserPresenter.sendCode: what libphonenumber rejects, whether it fails
 * to parse or parses to an invalid number, is reported with the same message.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPresenterTest {

    @Test
    public void rejectedNumbersAreReportedWithOneMessage() {
        final List<String> errors = new ArrayList<>();
        UserPresenter presenter = new UserPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new PhoneLoginView() {
            @Override
            public void showCode(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            }

            @Override
            public void showProgress(boolean show, boolean loadMore) {
            }

            @Override
            public void showError(String error) {
                errors.add(error);
            }

            @Override
            public void showContent(String data) {
            }
        });

        presenter.sendCode("not a number", "us");
        presenter.sendCode("123", "us");

        String message = "please check the phone number and the code";
        // Asserted without waiting, so both checks report before sendCode returns.
        assertEquals(Arrays.asList(message, message), errors);
    }
}
