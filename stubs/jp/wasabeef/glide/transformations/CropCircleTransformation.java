/* Stand-in for glide-transformations 2.x (not served): CropCircleTransformation for Glide 3.7.
   Cuts the centre square out of the bitmap, scales it to the target size and keeps only the
   inscribed circle (pixels outside become transparent, the rim is anti-aliased). */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int side = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // This scales the square to the smaller requested side, whereas the library's 2.x version
        // keeps the source's shorter side and ignores outWidth and outHeight.
        int size = outWidth > 0 && outHeight > 0 ? Math.min(outWidth, outHeight) : side;
        Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - side) / 2,
                (toTransform.getHeight() - side) / 2, side, side);
        Bitmap scaled = side == size ? square : Bitmap.createScaledBitmap(square, size, size, true);

        int[] pixels = new int[size * size];
        scaled.getPixels(pixels, 0, size, 0, 0, size, size);
        float radius = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - radius;
                float dy = y + 0.5f - radius;
                // Share of the pixel inside the circle, from its centre's distance to the rim.
                float coverage = Math.max(0f, Math.min(1f, radius - (float) Math.sqrt(dx * dx + dy * dy) + 0.5f));
                int i = y * size + x;
                int alpha = Math.round((pixels[i] >>> 24) * coverage);
                pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
            }
        }

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        result.setHasAlpha(true);
        result.setPixels(pixels, 0, size, 0, 0, size, size);
        return result;
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
