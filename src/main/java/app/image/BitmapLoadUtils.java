/*
 * Decodes an image file into a Bitmap no bigger than a requested size needs, then turns it upright
 * using its EXIF orientation. decodeSampledBitmap first reads only the image bounds. It then picks
 * a power-of-two sample size with calculateInSampleSize, which can also be capped by the GL
 * texture limit from GlTextureLimits. After decoding the pixels it passes the result through
 * orientationToDegrees to rotateBitmap. Nothing is kept between calls.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;

public abstract class BitmapLoadUtils {

    /**
     * Doubles the sample size while both halved sides still exceed the request, so both decoded
     * sides stay roughly above the requested size. Example: a 4000x3000 image with a 1000x1000
     * request gives halves of 2000x1500. At 1 both halves exceed 1000, so the size becomes 2; then
     * 1500/2=750 stops the loop, and 2 is returned for a 2000x1500 decode. With the cap flag it
     * keeps doubling until both full sides fit the texture limit.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean max_bitmap_size) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

            if (max_bitmap_size) {
                // This runs on every call that asks for the cap, and each time it builds and tears
                // down a temporary GL context.
                int top_bound = GlTextureLimits.queryMaxTextureSize();

                while (height / inSampleSize > top_bound || width / inSampleSize > top_bound) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight, false);
    }

    /**
     * Returns null for a null path. Otherwise it returns whatever decodeFile gives, which may be
     * null, rotated when EXIF can be read. limitToMaxTextureSize adds the texture-size cap to the
     * sample-size choice.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean limitToMaxTextureSize) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, limitToMaxTextureSize);
            // Must be reset, or the decode below would again return only bounds and no pixels.
            options.inJustDecodeBounds = false;
            // Keep doubling the sample size until the decode fits in memory
            boolean decoded = false;
            while (!decoded) {
                try {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    decoded = true;
                } catch (OutOfMemoryError e) {
                    SentryLogcatAdapter.e("BitmapLoadUtils", "BitmapLoadUtils decode OutOfMemoryError");
                    // Each retry halves both decoded sides, which quarters the pixel memory.
                    options.inSampleSize *= 2;
                }
            }
            ExifInterface exifInterface = readExifInterface(path);
            // When EXIF can't be read, the bitmap is returned unrotated.
            if (exifInterface == null) {
                return bitmap;
            } else {
                if (bitmap != null) {
                    // A missing orientation tag defaults to 1, which maps to 0 degrees and leaves
                    // the bitmap as it is.
                    return rotateBitmap(bitmap, orientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)));
                }
                return bitmap;
            }
        }
    }

    /**
     * Only 6, 3 and 8 map to an angle; any other value gives 0, which rotateBitmap treats as no
     * rotation.
     */
    private static int orientationToDegrees(int orientation) {
        if (orientation == 6) {
            return 90;
        } else if (orientation == 3) {
            return 180;
        } else {
            return orientation == 8 ? 270 : 0;
        }
    }


    /**
     * Prints the stack trace and returns null instead of throwing when the file can't be read for
     * EXIF.
     */
    private static ExifInterface readExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rotates about the bitmap's centre with filtering. When a new bitmap is made, the input is
     * recycled, so callers must use only the returned one. A zero angle, a null bitmap or an
     * OutOfMemoryError during the copy returns the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate((float) degrees, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may hand back the same instance, and recycling it then would
                // destroy the result.
                if (bitmap != rotated) {
                    bitmap.recycle();
                    return rotated;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return bitmap;
    }

}
