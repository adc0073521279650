/*
 * Exercises SplashScreen's sign-in decisions with Robolectric. Each test resets FirebaseAuth and
 * the click debounce and builds the splash. It then either creates a user directly or feeds a
 * sign-in result back through receiveResult, on the intent the button started. A Google result
 * carries a GoogleSignInAccount under the library's extra key; a Facebook result carries a
 * LoginClient.Result built by reflection from the original request. Success is always checked the
 * same way, by assertHome: Home is the next started activity and the splash is finishing.
 */
package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The splash: the session check on every start, and Google and Facebook results
 * turned into a Firebase sign-in. The results are handed back the way the libraries build them.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenSignInTest {

    @Before
    public void setUp() {
        FirebaseAuth.resetForTests();
        // Clicks below go through ButterKnife's debounce, so its state is reset along with the
        // auth state before every test.
        ClickDebounce.reset();
    }

    @Test
    public void signedInUserGoesStraightHomeOnNextStart() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // With no user, the splash starts nothing on setup.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        // The user appears only after the first start, and cycling the same activity through stop
        // and start must notice it. So the check runs on every start, not just on create.
        controller.pause().stop().restart().start();
        assertHome(controller.get());

        // A fresh instance, with the user already present, goes home on its first start.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertHome(again);
    }

    @Test
    public void googleResultSignsInWithItsIdTokenAndCancelDoesNot() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.btn_google).performClick();
        // The intent the Google button started is reused for both results below, so each one is
        // delivered as the reply to that same request.
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();

        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent()
                .putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        // The looper is idled so any work the result posts has run before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A cancel leaves no user, and the splash stays open for another try.
        assertFalse(splash.isFinishing());

        // An ID token as Google issues it: a JWT whose claims name the account.
        Base64.Encoder jwt = Base64.getUrlEncoder().withoutPadding();
        // Three base64url parts without padding, joined by dots: a header, the claims and a
        // signature part. The claims carry the subject, email and name the Firebase user should
        // get.
        String idToken = jwt.encodeToString("{\"alg\":\"RS256\"}".getBytes("UTF-8")) + "."
                + jwt.encodeToString("{\"sub\":\"42\",\"email\":\"ann@example.com\",\"name\":\"Ann Lee\"}".getBytes("UTF-8"))
                + ".c2ln";
        // GoogleSignInAccount.zaa builds the account from JSON, and the tokenId field carries the
        // token built above.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"42\",\"tokenId\":\"" + idToken + "\","
                + "\"email\":\"ann@example.com\",\"displayName\":\"Ann Lee\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"ann\",\"grantedScopes\":[\"email\"]}");
        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        shadowOf(Looper.getMainLooper()).idle();
        assertHome(splash);
        // The email and display name reach the Firebase user, which shows the sign-in used this
        // account's token.
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Ann Lee", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    @Test
    public void facebookLoginResultSignsIn() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.btn_fb).performClick();
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        // The Facebook button hands off to the SDK's FacebookActivity, whose request extra is read
        // back below.
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        // What FacebookActivity returns on success: a LoginClient.Result (package-private in the
        // SDK) made from the request it was started with and the new access token.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")
                .getParcelable("request");
        AccessToken token = new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "1001",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW, null, null);
        // createTokenResult is reached by reflection and made accessible because
        // LoginClient.Result is not visible from this package. Its parameter type is taken from
        // the request's runtime class.
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) createTokenResult.invoke(null, request, token));

        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertHome(splash);
    }

    private static void assertHome(SplashScreen splash) {
        // getNextStartedActivity removes the intent it returns, so a given splash can pass this
        // check only once for each activity it started.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
