/*
 * Tests EmailLoginActivity as opened from SplashScreen's email button. Firebase auth and
 * ButterKnife's click debounce are reset before each test, so accounts and tap timing from one
 * test never carry into the next. openFromSplash checks which screen the splash started and builds
 * the form from that same intent. submit types both fields, taps one button and idles the main
 * looper, so auth results posted back to the form land before the asserts run.
 */
package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Email sign-in, registration and password reset, reached from the splash "email" button.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {

    @Before
    public void setUp() {
        FirebaseAuth.resetForTests();
        ClickDebounce.reset();
    }

    @Test
    public void splashEmailButtonOpensFormThatRegistersAndGoesHome() {
        EmailLoginActivity form = openFromSplash();
        submit(form, "ann@example.com", "secret1", R.id.btn_register);

        // A successful registration signs the new user in, starts HomeActivity and finishes the
        // form.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void errorsAreShownAndResetAndSignInWorkForRegisteredAccount() {
        // The account exists but nobody is signed in, so only the final sign-in can set the
        // current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        EmailLoginActivity form = openFromSplash();

        // An empty field goes to Firebase as typed, which reports it; the form comes back.
        submit(form, "ann@example.com", "", R.id.btn_sign_in);
        // The toast carries Firebase's own message. The sign-in button being visible again shows
        // the form left its busy state.
        assertEquals("Given String is empty or null", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_sign_in).getVisibility());
        assertFalse(form.isFinishing());

        // A reset for an unknown address shows Firebase's error. The next call succeeds despite
        // the surrounding spaces, so the form trims the email before sending it.
        submit(form, "bob@example.com", "", R.id.btn_reset_password);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no user record"));
        submit(form, " ann@example.com ", "", R.id.btn_reset_password);
        assertEquals("We have sent you instructions to reset your password!",
                ShadowToast.getTextOfLatestToast());
        // Neither the failed sign-in nor the resets started any activity.
        assertNull(shadowOf(form).getNextStartedActivity());

        submit(form, "ann@example.com", "secret1", R.id.btn_sign_in);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    private static EmailLoginActivity openFromSplash() {
        // setup() takes the splash through resume, so its button listeners are bound before the
        // click.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.btn_email).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the form from the exact intent the splash started keeps any extras the splash
        // put on it.
        return Robolectric.buildActivity(EmailLoginActivity.class, next).setup().get();
    }

    /** Types both fields, taps the button and lets the posted results run. */
    private static void submit(EmailLoginActivity form, String email, String password, int button) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(button).performClick();
        // idle() runs everything posted to the main looper, including auth callbacks and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
