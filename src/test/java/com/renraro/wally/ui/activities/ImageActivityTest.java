/*
 * Tests ImageActivity as reached by a tap in HomeFragment's photo list. setUp serves two photos
 * from a local UnsplashServer, both with the same PNG bytes, and clears DeviceWallpaper.
 * openFromList waits for the list to fill, taps the row with the wanted id and builds the screen
 * from the intent Home started. Taps go through click, and permission answers go through
 * answerPermission, which hands the result back on the same request intent. Downloads are checked
 * on disk and in PhotoEntityManager and DownloadedPhotoEntityManager.
 */
package com.renraro.wally.ui.activities;

import static com.renraro.wally.UiTestSupport.fragment;
import static com.renraro.wally.UiTestSupport.idle;
import static com.renraro.wally.UiTestSupport.layOut;
import static com.renraro.wally.UiTestSupport.text;
import static com.renraro.wally.UiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.internal.ClickDebounce;

import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.fastadapter.AbstractAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhoto;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.ui.adapter.items.ItemPhoto;
import com.renraro.wally.ui.fragmnets.HomeFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unsplashstub.UnsplashServer;
import wallpaperstub.DeviceWallpaper;

/**
 * The photo screen opened by a tap in the home photo list, against the
 * Unsplash stand-in; downloads go to the Robolectric external storage and the real SQLite store.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * This is a 40 by 30 PNG, served as the file for both photos. The download test compares it
     * byte for byte, and the wallpaper test checks its size.
     */
    private static final byte[] IMAGE = UnsplashServer.png(40, 30, 0x3366CC);
    private UnsplashServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ada@example.com", "secret1");
        app = RuntimeEnvironment.getApplication();
        ClickDebounce.reset();
        DeviceWallpaper.clear();
        // "lake" has 42 likes and a category. "tower" is built without a category.
        server = new UnsplashServer()
                .addPhoto(UnsplashServer.photo("lake", "2017-05-02T10:00:00Z", 42, "Blue lake", "Ada Lind", "adalind",
                        UnsplashServer.category(4, "Nature")), IMAGE)
                .addPhoto(UnsplashServer.photo("tower", "2017-05-01T10:00:00Z", 7, "Old tower", "Bruno Costa", "brunoc"), IMAGE)
                .start();
        System.setProperty("unsplash.api", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("unsplash.api");
        server.stop();
    }

    @Test
    public void tapInListShowsPhotoDetailsAndAuthorProfile() throws Exception {
        ImageActivity screen = openFromList("lake");

        assertEquals("Photo by Ada Lind on Unsplash", text(screen, R.id.title_by));
        FastItemAdapter<PrimaryDrawerItem> rows = (FastItemAdapter<PrimaryDrawerItem>)
                ((RecyclerView) screen.findViewById(R.id.details)).getAdapter();
        assertEquals(3, rows.getAdapterItemCount());
        // The expected colour is the low 24 bits of the id's hashCode, as six upper-case hex
        // digits; masking with 0xFFFFFF drops the top byte.
        assertEquals(String.format("Color : #%06X", "lake".hashCode() & 0xFFFFFF), rows.getAdapterItem(0).getName().getText());
        // These dimensions come from the photo's data, not from the 40 by 30 image that is served.
        assertEquals("W 1600 x H 1200", rows.getAdapterItem(1).getName().getText());
        assertEquals("42 Like", rows.getAdapterItem(2).getName().getText());
        assertEquals("Download", text(screen, R.id.text_download));

        // The external button opens the author's Unsplash profile. EXTRA_SESSION shows the intent
        // was built as a Custom Tab.
        click(screen, R.id.external);
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://unsplash.com/@adalind"), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void downloadAsksPermissionThenStoresFileAndRows() throws Exception {
        ImageActivity screen = openFromList("lake");

        // Without the permission the explanation comes first; "Later" only closes it.
        click(screen, R.id.download);
        // Without the permission, a tap on download shows an explanation dialog. Its button
        // colours are checked against the app's colour resources.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ContextCompat.getColor(app, R.color.colorTextPrimary),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // "Later" requests no permission.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // "Continue" asks the system; the grant starts the download.
        click(screen, R.id.download);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The permission request names only WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // A refusal brings the explanation back; "Continue" asks again.
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // A refusal opens a new explanation dialog rather than reshowing the old one.
        assertTrue(asked != dialog && asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grant is recorded before the answer arrives, so a later permission check agrees with
        // the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);

        // The download runs in the background, so the label is polled until it reads "Downloaded".
        waitFor(() -> "Downloaded".equals(text(screen, R.id.text_download)));
        // The file is named after the photo id, under wally in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "wally/lake.jpg");
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        assertEquals("Done", text(screen, R.id.text_progress));
        assertFalse(screen.findViewById(R.id.download).isEnabled());
        assertEquals("Photo downloaded", ShadowToast.getTextOfLatestToast());
        // Both the photo, with its user, and a DownloadedPhoto row pointing at the file are
        // stored.
        Photo stored = new PhotoEntityManager().select().id().equalsTo("lake").first();
        assertEquals("Ada Lind", stored.getUser().getName());
        DownloadedPhoto record = new DownloadedPhotoEntityManager().select().photoId().equalsTo("lake").first();
        assertEquals(file.getPath(), record.getFilePath());

        // Opening the same photo again starts in the downloaded state.
        ImageActivity again = Robolectric.buildActivity(ImageActivity.class, screen.getIntent()).setup().get();
        // A fresh instance built from the same intent reads the stored row and starts disabled.
        assertEquals("Downloaded", text(again, R.id.text_download));
        assertFalse(again.findViewById(R.id.download).isEnabled());
    }

    @Test
    public void wallpaperDownloadsFirstThenSetsTheFile() throws Exception {
        // With the permission granted up front, this test never sees the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Started without a photo, its buttons do nothing.
        ImageActivity bare = Robolectric.buildActivity(ImageActivity.class).setup().get();
        // An activity with no photo in its intent must ignore both buttons without starting
        // anything.
        click(bare, R.id.wallpaper);
        click(bare, R.id.external);
        assertNull(shadowOf(bare).getNextStartedActivity());

        ImageActivity screen = openFromList("tower");

        // The first wallpaper tap only downloads: once the row exists, the wallpaper is still
        // unset.
        click(screen, R.id.wallpaper);
        waitFor(() -> new DownloadedPhotoEntityManager().select().photoId().equalsTo("tower").first() != null);
        assertNull(DeviceWallpaper.current());

        // The second tap finds the stored file and sets it. The 40 by 30 size proves the
        // downloaded image was used.
        click(screen, R.id.wallpaper);
        assertEquals(40, DeviceWallpaper.current().getWidth());
        assertEquals(30, DeviceWallpaper.current().getHeight());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    /** Home with the stand-in's photos; taps the photo with this id and opens the screen it starts. */
    private ImageActivity openFromList(String id) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The photo list lives in HomeFragment's view, not in the activity's own layout.
        HomeFragment fragment = fragment(home, HomeFragment.class);
        final RecyclerView list = fragment.getView().findViewById(R.id.list_photos);
        final AbstractAdapter<?> adapter = (AbstractAdapter<?>) list.getAdapter();
        // Both photos from the server must be loaded before the search below can find either id.
        waitFor(() -> adapter.getItemCount() >= 2);
        // Laying the list out creates its view holders. Without that,
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        int position = 0;
        // This walks adapter items in order until the photo id matches the requested one.
        while (!id.equals(((ItemPhoto) adapter.getItem(position)).getPhoto().getId())) {
            position++;
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    /** The system's answer to the pending permission request, delivered as it delivers it. */
    private static void answerPermission(ImageActivity screen, int result) {
        // The pending request is read back as the intent started for a result. receiveResult needs
        // that same intent to route the answer to the screen.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
    }

    /** A tap on a ButterKnife-bound view; idling lets its debouncer take the next tap. */
    private static void click(ImageActivity screen, int id) {
        // Idling after the tap runs the posted work, and it also lets the debouncer accept the
        // next tap.
        screen.findViewById(id).performClick();
        idle();
    }

}
