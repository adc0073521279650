package com.renraro.wally.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.renraro.wally.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billingstub.PlayBillingService;
import unsplashstub.UnsplashServer;

/**
 * Job 17: the tips screen, opened from the drawer's Subscriptions item, with the billing
 * stand-in bound where Checkout looks for Google Play's billing service.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    private PlayBillingService play;
    private UnsplashServer unsplash;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tipper@example.com", "secret1");
        unsplash = new UnsplashServer().start();
        System.setProperty("unsplash.api", unsplash.url());
        play = new PlayBillingService();
        Intent bind = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(PlayBillingService.PACKAGE, PlayBillingService.class.getName()), play);
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        unsplash.stop();
    }

    @Test
    public void subscriptionsListsTipsAndAPurchaseEndsInTheError() throws Exception {
        // Reported as owned, but not signed with the app's key: the app's check must not trust it.
        play.recordPurchase(RuntimeEnvironment.getApplication().getPackageName(), "doughnut", "not-from-google");
        final TipsActivity tips = openTipsFromDrawer();
        final RecyclerView list = (RecyclerView) tips.findViewById(R.id.list_inventory);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3 && list.getVisibility() == View.VISIBLE;
            }
        });
        List<String> rows = rowTexts(list);
        assertEquals("Coffee|Buy the team a coffee|$0.99", rows.get(0));
        assertEquals("Doughnut|Buy the team a doughnut|$1.99", rows.get(1));
        assertEquals("Lunch|Buy the team lunch|$4.99", rows.get(2));

        list.getChildAt(0).performClick();
        final View frame = tips.findViewById(R.id.frame_layout_progress);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(frame).contains(" Requested product is not available for purchase ");
            }
        });
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(texts(frame).contains(tips.getString(android.R.string.dialog_alert_title)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(texts(frame).contains(" Requested product is not available for purchase "));
    }

    /** Home, as after sign-in; the drawer's Subscriptions item starts the tips screen. */
    private TipsActivity openTipsFromDrawer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getDrawer().openDrawer();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = home.getDrawer().getRecyclerView();
        int position = home.getDrawer().getPosition(BaseDrawerActivity.SUBSCRIPTIONS_ID);
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 600, 2000);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next).setup().get();
        layOut(tips);
        return tips;
    }

    private static void layOut(TipsActivity tips) {
        View root = tips.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Each row's title, description and price, joined by '|'. */
    private static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.description)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.price)).getText());
        }
        return rows;
    }

    /** Texts of the visible text views under view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds; Checkout works on its own thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
