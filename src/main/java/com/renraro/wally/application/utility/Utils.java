/*
 * Stateless static helpers for the screens. One reads a colour from the current theme. The other
 * streams an image into WallpaperManager and reports the outcome twice: as a toast and as its
 * boolean result.
 */
package com.renraro.wally.application.utility;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the screens: theme colours and setting the wallpaper.
 */
public final class Utils {
    public static final String TAG = Utils.class.getSimpleName();

    private Utils() {
    }

    /**
     * Resolves a colour attribute (e.g. R.attr.colorPrimary) against the context's theme.
     * Returns 0 (transparent) when the theme does not define it.
     */
    @ColorInt
    public static int getColorByAttr(Context context, @AttrRes int attr) {
        // The attribute array holds a single entry, so its value sits at index 0.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even when getColor throws.
            typedArray.recycle();
        }
    }

    /**
     * Makes the image at uri the wallpaper. A plain path (no scheme) or a file:// uri is read
     * from the file system, any other uri through the ContentResolver.
     *
     * @return true when the wallpaper was set
     */
    public static boolean setAsWallpaper(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            String scheme = uri.getScheme();
            if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                inputStream = new FileInputStream(new File(uri.getPath()));
            } else {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
            // openInputStream may return null. Turning that into an IOException sends it through
            // the same error toast and false result as every other failure.
            if (inputStream == null) {
                throw new IOException("Cannot open " + uri);
            }
            WallpaperManager.getInstance(context).setStream(inputStream);
            // This toast is reached only when setStream returned without throwing.
            Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show();
            return true;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "setAsWallpaper: " + uri, e);
            Toast.makeText(context, "Could not set wallpaper: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            // The stream is still null when opening failed. A failure to close is ignored because
            // the result has already been decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
