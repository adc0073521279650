/* Stand-in for glide-transformations 2.x (not served): BlurTransformation for Glide 3.7.
   A box blur (horizontal pass, then vertical pass) over the bitmap's ARGB pixels; edges repeat the
   border pixel. Only called from a class kept out of the build (ui/adapter/PhotosAdapter). */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    /** Pixels taken on each side of a pixel. */
    private static final int RADIUS = 10;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, pass, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pass, pixels, x, width, height);
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of one row or column (length pixels from start, step apart) with the
     * RADIUS pixels on either side, keeping a running sum per channel.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length) {
        int window = 2 * RADIUS + 1;
        long[] sum = new long[4];
        for (int i = -RADIUS; i <= RADIUS; i++) {
            add(sum, in[start + clamp(i, length) * step], 1);
        }
        for (int p = 0; p < length; p++) {
            out[start + p * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                    | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
            add(sum, in[start + clamp(p + RADIUS + 1, length) * step], 1);
            add(sum, in[start + clamp(p - RADIUS, length) * step], -1);
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xFF);
        sum[2] += sign * ((color >> 8) & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + RADIUS + ")";
    }
}
