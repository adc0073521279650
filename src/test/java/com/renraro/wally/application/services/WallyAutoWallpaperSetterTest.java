/*
 * Tests the alarm-driven daily wallpaper check: each test gets an RTC_WAKEUP alarm scheduled,
 * fires it through fireNextAlarm, and inspects the device wallpaper and the next scheduled alarm.
 * setUp writes a small PNG to external storage and records it as a downloaded photo, which the
 * check then sets as the wallpaper. The time under TIME is stored in the hh:mm a form minute()
 * produces, and waitForMinuteStart keeps each test inside one wall-clock minute so that minute(0)
 * still names the current minute when the alarms fire.
 */
package com.renraro.wally.application.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.pixplicity.easyprefs.library.Prefs;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhoto;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.ui.activities.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

import unsplashstub.UnsplashServer;
import wallpaperstub.DeviceWallpaper;

/**
 * The daily wallpaper check, run from the alarm its scheduler sets, as the receiver
 * declared in the manifest gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallyAutoWallpaperSetterTest {

    /**
     * Prefs key of the stored time; an empty value ends the alarm chain.
     */
    private static final String TIME = "time_for_auto_wallpaper";

    private Application app;
    private ShadowAlarmManager alarms;
    private WallpaperManager wallpaper;

    @Before
    public void setUp() throws Exception {
        // Without this, a click debounced in an earlier test could leave the FAB click below
        // ignored.
        ClickDebounce.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        wallpaper = WallpaperManager.getInstance(app);
        // The stub wallpaper is static across tests; clearing it makes a null current() mean
        // nothing was set in this test.
        DeviceWallpaper.clear();
        // A file recorded the way PhotosPresenter.download records one.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/wally/p1.jpg");
        file.getParentFile().mkdirs();
        // A real 40 x 30 PNG, so it decodes unless a test overwrites it.
        Files.write(file.toPath(), UnsplashServer.png(40, 30, 0x3366cc));
        new DownloadedPhotoEntityManager().add(
                new DownloadedPhoto().withFilePath(file.getPath()).withPhotoId("p1"));
    }

    @Test
    public void homeFabStartsCheckThatSetsDownloadedFileOnceAtStoredMinute() throws Exception {
        UnsplashServer server = new UnsplashServer().start();
        // Points the app at the stub server through the unsplash.api property; cleared in finally
        // so later tests do not inherit it.
        System.setProperty("unsplash.api", server.url());
        try {
            FirebaseAuth.resetForTests();
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("a@b.io", "secret1");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Granted after Home is built but before the first alarm fires, so the check can read
            // the file.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            waitForMinuteStart();
            // Stored after waitForMinuteStart, so minute(0) is still the current minute when the
            // alarms fire.
            Prefs.putString(TIME, minute(0));

            home.findViewById(R.id.fab_auto_setter).performClick();
            // The FAB click scheduled the first alarm; firing it runs the check at the stored
            // minute.
            fireNextAlarm();

            Bitmap set = DeviceWallpaper.current();
            assertNotNull("the downloaded file became the wallpaper", set);
            // The set bitmap's width is the wallpaper manager's desired minimum width, not
            // necessarily the file's 40 pixels.
            assertEquals(wallpaper.getDesiredMinimumWidth(), set.getWidth());
            // Robolectric bitmap descriptions record their source, which ties the set bitmap to
            // p1.jpg.
            assertTrue(shadowOf(set).getDescription(), shadowOf(set).getDescription().contains("wally/p1.jpg"));
            // The check goes on; a second wakeup in the same minute leaves the wallpaper alone.
            Bitmap other = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            // A distinct bitmap set directly: if the second wakeup set the file again, current()
            // would no longer return this instance.
            wallpaper.setBitmap(other);
            fireNextAlarm();
            assertSame(other, DeviceWallpaper.current());
            // A new alarm is scheduled after the second run.
            assertNotNull(alarms.peekNextScheduledAlarm());
        } finally {
            System.clearProperty("unsplash.api");
            server.stop();
        }
    }

    @Test
    public void noWallpaperWithoutPermissionOrOutsideMinuteAndGuardClears() throws Exception {
        waitForMinuteStart();
        Prefs.putString(TIME, minute(0));
        // At the minute without the storage permission: nothing is set, the minute counts as done.
        WallyAutoWallpaperSetterScheduler.scheduleRtcWakeup(app, 0);
        // The first run lacks READ_EXTERNAL_STORAGE; the second has it and still sets nothing,
        // because that minute already counts as done.
        fireNextAlarm();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fireNextAlarm();
        assertNull(DeviceWallpaper.current());

        // Another minute: nothing set, the check is rescheduled and the guard clears ...
        Prefs.putString(TIME, minute(2));
        fireNextAlarm();
        assertNull(DeviceWallpaper.current());

        // ... so the stored minute sets the wallpaper again.
        Prefs.putString(TIME, minute(0));
        // Once the guard has cleared, the same minute sets the wallpaper, which shows that the
        // earlier null came from the guard.
        fireNextAlarm();
        assertNotNull(DeviceWallpaper.current());
    }

    @Test
    public void fileThatDoesNotDecodeIsSkippedAndCheckGoesOn() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory().getPath() + "/wally/p1.jpg").toPath(),
                "not an image".getBytes());
        // Robolectric decodes any bytes by default; disallowing invalid data makes the text file
        // fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        waitForMinuteStart();
        Prefs.putString(TIME, minute(0));
        WallyAutoWallpaperSetterScheduler.scheduleRtcWakeup(app, 0);
        fireNextAlarm();
        assertNull(DeviceWallpaper.current());
        // The failed decode does not stop the chain.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void chainStopsWhenNoTimeIsStored() throws Exception {
        // A minute that does not match keeps the chain going; the empty value then ends it after
        // one more run.
        Prefs.putString(TIME, minute(2));
        WallyAutoWallpaperSetterScheduler.scheduleRtcWakeup(app, 0);
        fireNextAlarm();
        Prefs.putString(TIME, "");
        fireNextAlarm();
        // peek, unlike get, leaves any alarm in place.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** Fires the next scheduled alarm: sends the broadcast it carries and lets the receiver run. */
    private void fireNextAlarm() throws Exception {
        // getNextScheduledAlarm removes the alarm from the shadow's list, so each call fires the
        // one the previous run scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("an alarm is scheduled", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Delivered by the system to the receiver the manifest declares.
        alarm.operation.send();
        // Work the receiver posted to the main looper runs before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time offset minutes from now, in the form the setting is stored in. */
    private static String minute(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, offset);
        // E.g. at 2:05 PM with offset 0 and an English locale this gives 02:05 PM; the default
        // locale decides the AM/PM marker.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.getTime());
    }

    /** Keeps a test's checks inside one wall-clock minute. */
    private static void waitForMinuteStart() throws InterruptedException {
        // From second 45 on, waits for the next minute so that at least 15 s remain; e.g. at :50
        // it sleeps in 200 ms steps until :00.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 45) {
            Thread.sleep(200);
        }
    }

}
