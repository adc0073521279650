/*
 * Alarm callback that, once a day at a stored clock time, sets a random downloaded photo as the
 * device wallpaper. Each run formats the current time as hours, minutes and AM/PM and compares it
 * with the string stored under TIME_FOR_AUTO_WALLPAPER. The IS_CHANGED preference flag limits the
 * change to one per matching minute. The photo path comes from the DownloadedPhoto table via
 * getImages, then must pass permission, existence and decode checks before it is scaled and
 * applied. While a time is stored, every run requests the next wakeup, so the alarm keeps
 * re-arming itself.
 */
package com.renraro.wally.application.services;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renraro.wally.mvp.modle.unsplash.DownloadedPhoto;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.github.ixlefen.runtimepermissionshelper.rxver.RxPermissions;
import com.pixplicity.easyprefs.library.Prefs;
import com.sys1yagi.android.alarmmanagersimplify.AlarmProcessor;
import com.sys1yagi.android.alarmmanagersimplify.annotation.Simplify;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import static com.renraro.wally.application.config.ApplicationConfig.ApplicationData.TIME_FOR_AUTO_WALLPAPER;

@Simplify("SimpleAction")
public class WallyAutoWallpaperSetter  implements AlarmProcessor {


    public static final String TAG = WallyAutoWallpaperSetter.class.getSimpleName();
    private static final String TIME_PATTERN = "hh:mm a";
    private static final String IS_CHANGED ="is_changed" ;
    /**
     * Recreated on every process call, so the format always follows the current default locale;
     * the stored time string must use the same pattern and locale to ever match.
     */
    private SimpleDateFormat timeFormat;

    @Override
    public void process(Context context, Intent intent) {
        timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        Calendar myCalendar = Calendar.getInstance();
        //check if now == time
        if (Prefs.getString(TIME_FOR_AUTO_WALLPAPER, "").equals(timeFormat.format(myCalendar.getTime()))) {
            // Runs may repeat within one matching minute, and this flag lets only the first one
            // apply. For example, with "07:30 AM" stored, the first run at 07:30 sets the flag,
            // later 07:30 runs skip, and the first run at 07:31 clears it again. The flag is set
            // before images are checked, so a failed attempt is not retried within that minute.
            if (!Prefs.getBoolean(IS_CHANGED, false)) {
                Prefs.putBoolean(IS_CHANGED, true);
                //get all images
                ArrayList<String> results = getImages();
                //check if exists
                if (!results.isEmpty()) {
                    //rand image
                    Random random = new Random();
                    int index = random.nextInt(results.size());
                    String item = results.get(index);
                    //check storage permission
                    if (RxPermissions.getInstance(context)
                            .isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            RxPermissions.getInstance(context)
                                    .isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        File imgFile = new File(item);
                        // is exist > set as wally of the day
                        if (imgFile.exists()) {
                            WallpaperManager myWallpaperManager
                                    = WallpaperManager.getInstance(context);
                            try {
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                // The photo is later stretched to exactly these desired minimum
                                // dimensions, so its aspect ratio is not preserved.
                                int mWallpaperWidth = myWallpaperManager.getDesiredMinimumWidth();
                                int mWallpaperHeight = myWallpaperManager.getDesiredMinimumHeight();
                                // A file that does not decode is skipped like a missing one.
                                Bitmap decoded = BitmapFactory.decodeFile(item, bmOptions);
                                if (decoded != null) {
                                    // bitmap to save
                                    Bitmap bitmap = Bitmap.createScaledBitmap(
                                            decoded, mWallpaperWidth, mWallpaperHeight, true);

                                    myWallpaperManager.setBitmap(bitmap);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        } else {
            Prefs.putBoolean(IS_CHANGED, false);

        }
        // With no stored time, no further wakeup is requested from here, so the repeat chain ends.
        if (!Prefs.getString(TIME_FOR_AUTO_WALLPAPER, "").isEmpty()) {
            WallyAutoWallpaperSetterScheduler.scheduleRtcWakeup(context, 1000);
        }
    }

    @NonNull
    private ArrayList<String> getImages() {
        ArrayList<String> results = new ArrayList<>();
        try {
            for (DownloadedPhoto photo : new DownloadedPhotoEntityManager().select().asList()) {
                results.add(photo.getFilePath());
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return results;
    }
}
