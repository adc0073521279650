/*
 * Starts the app as a launcher would, with a local UnsplashServer running and a PlayBillingService
 * installed. It checks that, without a user, SplashScreen shows all four sign-in buttons and
 * starts nothing. It then walks the visible view tree with describe, prints each non-empty text,
 * and writes the same listing to target/first-screen.txt.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.installPlayStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billingstub.PlayBillingService;
import unsplashstub.UnsplashServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher intent brings up SplashScreen, with the Unsplash stand-in running
 * and the billing stand-in bound.
 * Also the README's start command, which prints what the first screen shows and saves it to
 * target/first-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSignInButtonsWithoutUser() throws Exception {
        FirebaseAuth.resetForTests();
        // The Unsplash stand-in, where the app's API requests go from here on.
        UnsplashServer server = new UnsplashServer().start();
        System.setProperty("unsplash.api", server.url());
        // Google Play's billing service, bound where Checkout looks for it.
        installPlayStore(new PlayBillingService());
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent is resolved through the package manager, so this fails if a
        // different activity holds the launcher entry.
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();

        for (int id : new int[]{R.id.btn_google, R.id.btn_fb, R.id.btn_email, R.id.btn_phone}) {
            assertEquals(View.VISIBLE, splash.findViewById(id).getVisibility());
        }
        // There is no user, so nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        StringBuilder screen = new StringBuilder(splash.getClass().getSimpleName()).append('\n');
        describe(splash.getWindow().getDecorView(), screen);
        System.out.print(screen);
        // Files.write does not create the target directory, so a missing one makes the test fail
        // here.
        Files.write(new File("target/first-screen.txt").toPath(), screen.toString().getBytes("UTF-8"));
        System.clearProperty("unsplash.api");
        server.stop();
    }

    /**
     * Walks depth first, in child order. A view that is not VISIBLE is skipped along with its
     * whole subtree. Any TextView with text, buttons included, adds a line of two spaces, the
     * class's simple name, a colon and the text.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
