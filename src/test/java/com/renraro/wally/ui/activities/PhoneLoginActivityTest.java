/*
 * Tests PhoneLoginActivity as reached from SplashScreen's phone button. The ActivityController is
 * kept so a test can drive the screen to destroy. setUp resets Firebase and the click debounce,
 * follows the splash's intent and selects "US" in the CountryCodePicker, so typed numbers are read
 * as US numbers. enter types into one field, taps the single verify button and idles the looper.
 * PhoneAuthProvider.getLastSentCode exposes the sent code, so a test can type it back.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.renraro.wally.R;

import java.time.Duration;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone sign-in from the splash "phone" button: number checked, code sent, code verified.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    private ActivityController<PhoneLoginActivity> controller;
    private PhoneLoginActivity phone;

    @Before
    public void setUp() {
        FirebaseAuth.resetForTests();
        ClickDebounce.reset();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.btn_phone).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not only the activity, so the lifecycle can later be walked to
        // destroy.
        controller = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup();
        phone = controller.get();
        CountryCodePicker ccp = phone.findViewById(R.id.ccp);
        // This picks the "US" entry by its position in the picker's adapter.
        ccp.setSelection(((ArrayAdapter<String>) ccp.getAdapter()).getPosition("US"));
    }

    @Test
    public void validNumberGetsCodeAndOnlyTheSentCodeSignsIn() {
        // A valid US number sends a code, hides the number field and shows the code field.
        enter(R.id.edt_phone, "(650) 253-0000");
        // The countdown started with the sending counts down each second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 seconds of looper time the label reads 58, so it counts whole seconds left.
        assertEquals("Resend the code in 58 seconds", text(phone, R.id.timer));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.edt_code).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.edt_phone).getVisibility());
        // The sent code also decides the wrong code below: 111111 if the sent code is 000000, and
        // 000000 otherwise.
        String sent = PhoneAuthProvider.getLastSentCode();

        // A wrong code leaves the code field open for another try.
        enter(R.id.edt_code, sent.equals("000000") ? "111111" : "000000");
        // After a wrong code, the field stays enabled and no screen is started.
        assertTrue(phone.findViewById(R.id.edt_code).isEnabled());
        assertNull(shadowOf(phone).getNextStartedActivity());

        // Only the code that was actually sent starts HomeActivity.
        enter(R.id.edt_code, sent);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        enter(R.id.edt_phone, "(650) 253-0000");
        // The screen is destroyed right after the code is sent, while the countdown is running.
        controller.pause().stop().destroy();
        // The view can still be read after destroy, and its text is the reference for the check
        // below.
        String shown = text(phone, R.id.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // If the timer were still ticking, 1.5 seconds would have changed the text.
        assertEquals(shown, text(phone, R.id.timer));
    }

    @Test
    public void numberLibphonenumberRejectsReturnsToPhoneEntry() {
        // "123" parses for US but is not a valid number: no code, the number can be typed again.
        enter(R.id.edt_phone, "123");
        // A null last code shows that no code was sent.
        assertNull(PhoneAuthProvider.getLastSentCode());
        assertTrue(phone.findViewById(R.id.edt_phone).isEnabled());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ccp).getVisibility());
        assertTrue(phone.findViewById(R.id.ccp).isEnabled());
        assertEquals(View.GONE, phone.findViewById(R.id.edt_code).getVisibility());
        // The same toast covers bad numbers and bad codes.
        assertEquals("please check the phone number and the code", ShadowToast.getTextOfLatestToast());
    }

    /** Types into the field, taps the verify button and lets the posted results run. */
    private void enter(int field, String text) {
        ((EditText) phone.findViewById(field)).setText(text);
        // The one verify button serves both steps: sending the code and checking it.
        phone.findViewById(R.id.btn_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
