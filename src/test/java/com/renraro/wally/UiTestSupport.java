/*
 * Helpers shared by the Robolectric UI tests: running the main looper, polling for results of
 * background work, walking view trees for texts, and reproducing the last steps of a gesture or a
 * screen setup. waitUntil and waitFor both idle the main looper between checks, so results posted
 * back from other threads get delivered while the test waits. waitForPhotos builds on waitUntil
 * and photoId. shows and visibleTexts recurse through ViewGroup children, so a view not yet laid
 * out may hold fewer children than a test expects; layOut gives it its children first.
 */
package com.renraro.wally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fastadapter.adapters.FooterAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.renraro.wally.ui.adapter.items.ItemPhoto;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import billingstub.PlayBillingService;

/**
 * What the Robolectric UI tests share: running the main looper, waiting for work done on other
 * threads, reading texts off view trees, and the few steps a gesture or a screen ends in.
 */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    /**
     * The host's part, as an installed Play Store does it: binds play for the intent that
     * Checkout binds Google Play's billing service with.
     */
    public static PlayBillingService installPlayStore(PlayBillingService play) {
        // Built from the action and package PlayBillingService declares, so it names the same
        // service the app asks to bind.
        Intent bind = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
        // Registers play as the component and binder the shadow application hands back for a bind
        // with this intent; returning play lets a caller install the stub and keep it in one
        // expression.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(PlayBillingService.PACKAGE, PlayBillingService.class.getName()), play);
        return play;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Only tasks already due run; delayed tasks stay queued until the looper's clock reaches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition first, then idles the main looper and sleeps 20 ms between checks, up
     * to 250 times; fails "timed out" if it still does not hold.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms, so about 5 s plus the time the checks and idling take; a
        // condition that already holds never idles the looper and is called twice in all.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The condition is evaluated again after the loop, so one that held only briefly can still
        // fail here.
        assertTrue("timed out", condition.call());
    }

    /**
     * Idles the main looper before each check of the condition, sleeping 20 ms between checks;
     * fails "timed out" after 250 checks or 5 s, whichever comes first.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wall-clock deadline bounds the wait when checks or idling are slow; the loop count
        // bounds it when they are fast.
        long end = System.currentTimeMillis() + 5000;
        for (int i = 0; i < 250; i++) {
            // Idling before the check lets a result already posted to the main looper count on the
            // very first round.
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(20);
        }
        // Reached after 250 checks or once the deadline has passed; e.g. with checks taking 30 ms,
        // each round takes about 50 ms and time runs out after about 100 rounds.
        throw new AssertionError("timed out");
    }

    /**
     * Waits until photos holds count photos, the last one being last, and footer no progress item;
     * then lets late results in (200 ms and the looper) and checks that no photo repeats.
     */
    public static void waitForPhotos(final FastItemAdapter<?> photos, final FooterAdapter<?> footer,
            final int count, final String last) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int size = photos.getAdapterItemCount();
                // All three must hold at once: exactly count items, the expected id last, and an
                // empty footer.
                return size == count && photoId(photos, size - 1).equals(last) && footer.getAdapterItemCount() == 0;
            }
        });
        // Gives a late duplicate page time to arrive; after this sleep and idle, a repeated load
        // shows up below as a repeated id.
        Thread.sleep(200);
        idle();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < photos.getAdapterItemCount(); i++) {
            // Set.add returns false for an id already seen, so the failure names the first
            // repeated photo.
            assertTrue("repeated " + photoId(photos, i), ids.add(photoId(photos, i)));
        }
        // Equal count and set size means the list holds count distinct photos.
        assertEquals(count, ids.size());
    }

    /** The id of the photo at position in the list's item adapter. */
    public static String photoId(FastItemAdapter<?> photos, int position) {
        // Throws ClassCastException if the item at position is not an ItemPhoto.
        return ((ItemPhoto) photos.getAdapterItem(position)).getPhoto().getId();
    }

    /** What a pull on the layout ends in: the spinner shows and the refresh listener it was given is called. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The spinner is shown before the listener runs, the order a real pull ends in.
        swipe.setRefreshing(true);
        // The listener is reachable only through the private field mListener, read here by
        // reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Whether a text view under view that isShown() reads exactly text. */
    public static boolean shows(View view, String text) {
        // isShown() also takes the ancestors' visibility into account, so a text under a hidden
        // parent is not a match even when the search starts below that parent.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth first, stopping at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Texts of the text views under view reached through VISIBLE views only, view included. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree: nothing under it is collected.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // A view's own text comes before its children's, so texts are in depth-first
                // order.
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The text of the text view with this id under root. */
    public static String text(View root, int id) {
        // Throws NullPointerException if no view has id, ClassCastException if it is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id in the activity. */
    public static String text(Activity activity, int id) {
        // Throws NullPointerException if no view has id, ClassCastException if it is not a
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity's first support fragment of this type; fails if it has none. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The first in the fragment manager's list order wins, and subclasses of type match too.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Measures and lays out view at 1080 x 1920, a phone screen, so that it has its children. */
    public static void layOut(View view) {
        layOut(view, 1080, 1920);
    }

    /** Measures view exactly width x height and lays it out at the origin. */
    public static void layOut(View view, int width, int height) {
        // EXACTLY specs force this size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The theme in force shows in colorTextPrimary: white for dark, the text colour for light. */
    public static void assertTextPrimary(Activity activity, int colorRes) {
        TypedValue value = new TypedValue();
        // Resolving with true follows references, so value.data holds the final colour int
        // compared below.
        activity.getTheme().resolveAttribute(R.attr.colorTextPrimary, value, true);
        assertEquals(ContextCompat.getColor(activity, colorRes), value.data);
    }
}
