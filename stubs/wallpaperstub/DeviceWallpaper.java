/* Stand-in for the device's wallpaper service, as a Robolectric shadow of WallpaperManager
 * (Robolectric 4.18.1's own shadow names an API 36 class and cannot load on SDK 35). It is
 * registered for every Robolectric run of the project in robolectric.properties. It has only the
 * members the app calls: the desired size is the display's, and what is set for the home screen,
 * as a bitmap or as an image stream, is kept as the current wallpaper. */
package wallpaperstub;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    private static Bitmap current;

    /** The home screen's wallpaper, or null while none was set. */
    public static Bitmap current() {
        return current;
    }

    /** Back to no wallpaper. */
    public static void clear() {
        current = null;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // Only the home screen flag is honoured: a lock-screen-only request is dropped, and the
        // crop hint is ignored, unlike the real manager, which applies both.
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            current = bitmap;
        }
        // Always gives 1, where the real manager returns the id of the wallpaper just set.
        return 1;
    }

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(data);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return setBitmap(bitmap, visibleCropHint, allowBackup, which);
    }
}
