/*
 * Opens TipsActivity the way a signed-in user does: from the drawer's Subscriptions item in
 * HomeActivity, with a PlayBillingService installed through installPlayStore and a local
 * UnsplashServer for the app's API. The test seeds the billing service and waits for the three
 * tips to load into list_inventory. It reads each row's texts, then taps a tip and follows the
 * error shown in frame_layout_progress until it clears. layOut is called at each step because the
 * test reads child views, which exist only after a layout pass.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.idle;
import static com.renraro.wally.UiTestSupport.installPlayStore;
import static com.renraro.wally.UiTestSupport.layOut;
import static com.renraro.wally.UiTestSupport.text;
import static com.renraro.wally.UiTestSupport.visibleTexts;
import static com.renraro.wally.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
 * The tips screen, opened from the drawer's Subscriptions item, with the billing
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
        // installPlayStore returns the service it installed, which is kept so the test can record
        // purchases on it.
        play = installPlayStore(new PlayBillingService());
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
        final RecyclerView list = tips.findViewById(R.id.list_inventory);
        // Waits for both three rows and a visible list, since the count alone can be reached while
        // the list is still hidden.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3 && list.getVisibility() == View.VISIBLE;
            }
        });
        List<String> rows = rowTexts(list);
        // Doughnut's row looks like the others, so the unsigned purchase recorded above does not
        // mark it as owned.
        assertEquals("Coffee|Buy the team a coffee|$0.99", rows.get(0));
        assertEquals("Doughnut|Buy the team a doughnut|$1.99", rows.get(1));
        assertEquals("Lunch|Buy the team lunch|$4.99", rows.get(2));

        // Tapping the first row, Coffee, starts a purchase that ends in this error. The message is
        // matched together with its surrounding spaces.
        list.getChildAt(0).performClick();
        final View frame = tips.findViewById(R.id.frame_layout_progress);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(frame).contains(" Requested product is not available for purchase ");
            }
        });
        // While the error shows, the list is hidden and the frame also shows the platform's alert
        // title.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(visibleTexts(frame).contains(tips.getString(android.R.string.dialog_alert_title)));

        // Advancing the main looper by 3000 ms lets the error's delay run out. Afterwards the list
        // is back and the message is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(visibleTexts(frame).contains(" Requested product is not available for purchase "));
    }

    /** Home, as after sign-in; the drawer's Subscriptions item starts the tips screen. */
    private TipsActivity openTipsFromDrawer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getDrawer().openDrawer();
        idle();
        RecyclerView items = home.getDrawer().getRecyclerView();
        int position = home.getDrawer().getPosition(BaseDrawerActivity.SUBSCRIPTIONS_ID);
        // The drawer's list is given 600 by 2000 pixels and laid out so the row at this position
        // has a view holder to click. findViewHolderForAdapterPosition returns null for rows that
        // are not laid out.
        layOut(items, 600, 2000);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next).setup().get();
        // Laid out once so the tips list and the progress frame have sizes before the test reads
        // them.
        layOut(tips.getWindow().getDecorView());
        return tips;
    }

    /** Each row's title, description and price, joined by '|'. */
    private static List<String> rowTexts(RecyclerView list) {
        // Only attached children are read, so a row outside the laid-out area would be missing
        // from the result.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.title) + "|" + text(row, R.id.description) + "|" + text(row, R.id.price));
        }
        return rows;
    }
}
