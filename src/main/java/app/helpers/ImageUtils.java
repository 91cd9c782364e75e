/*
 * Computes target pixel sizes for images on different screens from display metrics and dimension
 * resources, and turns them into image URLs by filling a "/WxH/" placeholder in the image's
 * thumbnail URL. buildUrlForType picks a sizing rule by gallery source, then buildResizedUrl caps
 * the size against the image's own dimensions before substituting it. The class also builds Glide
 * request options, converts drawables to bitmaps and copies selected EXIF tags between images. It
 * writes a share image into the cache and supplies a grayscale filter. All methods are static and
 * keep no state of their own.
 */
package app.helpers;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.chat.Sticker;

import app.gallery.fullscreen.GalleryView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageUtils {

    /** Screen width breakpoints. */
    public static final int[] WIDTH_BREAKPOINTS = new int[] {720, 1080};

    /**
     * Copy exif data from a file pointed by the uri to a file pointed by the file param.
     * N.B.: only some attributes are copied (not all).
     */
    public static void copyExifData(File file, Uri uri, Context context) throws IOException {
        ExifInterface exifFrom;
        AssetFileDescriptor descriptor = ImageFiles.openReadDescriptor(context, uri);
        try {
            exifFrom = new ExifInterface(descriptor.getFileDescriptor());
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("Getting exif from picture "+uri+" failed");
            throw e;
        }
        // ExifInterface has already parsed the source attributes into exifFrom, so the descriptor
        // can be closed before writing.
        try {
            descriptor.close();
        } catch (Exception e) {
            /* just ignore */
        }

        try {
            ExifInterface exifTo = new ExifInterface(file);
            exifTo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifFrom.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            exifTo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifFrom.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            exifTo.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifFrom.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            exifTo.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifFrom.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            exifTo.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, exifFrom.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
            exifTo.setAttribute(ExifInterface.TAG_DATETIME, exifFrom.getAttribute(ExifInterface.TAG_DATETIME));
            exifTo.setAttribute(ExifInterface.TAG_ORIENTATION, exifFrom.getAttribute(ExifInterface.TAG_ORIENTATION));
            exifTo.setAttribute(ExifInterface.TAG_EXIF_VERSION, exifFrom.getAttribute(ExifInterface.TAG_EXIF_VERSION));
            exifTo.saveAttributes();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("Copy exif from picture "+uri+" to picture "+file+" failed");
            throw e;
        }
    }

    /**
     * Returns the bitmap a BitmapDrawable already holds, if it has one. Otherwise it draws the
     * drawable into a new ARGB_8888 bitmap of its intrinsic size. A drawable reporting a zero or
     * negative intrinsic width or height is rendered into a 1x1 bitmap, so createBitmap never gets
     * a non-positive size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            @SuppressWarnings("ConstantConditions")
            boolean hasBitmap = ((BitmapDrawable) drawable).getBitmap() != null;
            if (hasBitmap) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap; with
        // empty bounds it would draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int[] getSquareThumbSize(Context context) {
        int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_post_height);
        return new int[] {thumbSize, thumbSize};
    }

    public static String getSquareThumbUrl(Image image, Context context) {
        int[] thumbSize = getSquareThumbSize(context);
        return buildResizedUrl(image, thumbSize[0], thumbSize[1], context);
    }

    /**
     * Fills the placeholder with a square of gallery_post_height pixels per side. Unlike
     * getSquareThumbUrl it does not compare against the image's own size. A URL without the
     * placeholder is returned unchanged.
     */
    public static String getSquareUrl(String originalUrl, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.gallery_post_height);
        return replaceSizePlaceholder(originalUrl, size, context.getResources().getDimensionPixelSize(R.dimen.gallery_post_height));
    }

    /**
     * Shows the post placeholder shape both when the model is null (fallback) and when loading
     * fails (error).
     */
    public static RequestOptions placeholderRequestOptions() {
        return new RequestOptions().centerCrop().fallback(R.drawable.shape_post_placeholder).error(R.drawable.shape_post_placeholder);
    }

    public static RequestOptions baseRequestOptions() {
        return new RequestOptions().centerCrop();
    }

    public static String getScreenWidthUrl(String thumbUrl, Context context){
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Uses the same 36:25 ratio as heightForWidth: a 1080-pixel-wide screen gives 1080 * 25 /
        // 36 = 750.
        int height = width * 25 / 36;
        // The temporary Image gets the URL as both thumb and full URL, so a URL without the
        // placeholder is returned as is by buildResizedUrl.
        Image image = new Image();
        image.thumbUrl = thumbUrl;
        image.fullUrl = thumbUrl;

        return buildResizedUrl(image, width, height, context);
    }

    public static int[] getChatImageSize(Context context, Image image) {
        int maxWidth  = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6f); //3/5 screen width
        int maxHeight = (int) ((context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDimensionPixelSize(R.dimen.title_actionbar_default_height) - context.getResources().getDimensionPixelSize(R.dimen.tabs_height)) * 0.9f); //9/10 height space btw action bar and bottom tabs
        // fitDimensions keeps the aspect ratio, so an image smaller than this box is enlarged
        // until one side touches it.
        return fitDimensions(image, maxWidth, maxHeight);
    }

    public static RequestOptions fitRequestOptions() {
        return new RequestOptions().circleCrop();
    }

    /**
     * Landscape images take the available width, other images take the default max height.
     * params: have side padding - if true the side spacing is subtracted from the screen width.
     *
     **/
    public static int[] getPostImageSize(Context context, Image image, boolean hasSidePadding) {
        int width, height;
        // Stickers get a fixed square regardless of their own dimensions.
        if(image instanceof Sticker) {
            width  = context.getResources().getDimensionPixelOffset(R.dimen.home_chat_sticker_size);
            height = context.getResources().getDimensionPixelOffset(R.dimen.home_chat_sticker_size);
        } else {
            float maxHeight = context.getResources().getDimensionPixelSize(R.dimen.post_image_default_size);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            float maxWidth = (hasSidePadding ? screenWidth - context.getResources().getDimensionPixelSize(R.dimen.post_side_spacing) : screenWidth) //screen width minus side spacing
                    - context.getResources().getDimensionPixelSize(R.dimen.post_box_padding) //padding of the parent
                    - (hasSidePadding ? context.getResources().getDimensionPixelSize(R.dimen.post_text_left_margin) : context.getResources().getDimensionPixelSize(R.dimen.content_margin)) //margin inside parent
                    - context.getResources().getDimensionPixelSize(R.dimen.post_image_padding_right)
                    - context.getResources().getDimensionPixelSize(R.dimen.post_image_padding_left);
            // Only strictly wider images take the landscape branch; square images use the portrait
            // rule. Example: maxWidth 900 and a 1600x900 image give 900 x (900 / 1600 * 900 =
            // 506.25, truncated to 506). maxHeight 600 and a 900x1200 image give 450x600.
            if ((image.width > image.height)) {
                //landscape case
                width = (int) maxWidth;
                height =  (int) (maxWidth / image.width * image.height);
            }
            else  {
                //portrait case
                height = (int) maxHeight;
                width =  (int) (maxHeight / image.height * image.width);
            }
        }
        return new int[] {width, height};
    }

    /**
     * Return profile image size in pixels.
     *
     * @return width and height of the profile image
     */
    public static int[] getProfileImageSize(Context context){
        //width and height
        return new int[]{
                (int) context.getResources().getDimension(R.dimen.size_image_profile_width),
                (int) context.getResources().getDimension(R.dimen.size_image_profile_height)
        };
    }

    /**
     * Returns null for a null image, or for a null context when a placeholder has to be filled. If
     * the thumbnail URL has no "/WxH/" placeholder, the full URL is returned and the requested
     * size is ignored. A non-positive width or height is replaced by the screen's width or height.
     */
    public static String buildResizedUrl(Image image, int width, int height, Context context){
        if(image == null) { // Prevent NPE from image being null
            return null;
        }

        String url = image.thumbUrl;
        if(!TextUtils.isEmpty(url) && url.contains("/WxH/")) {
            if(context == null) {
                return null;
            }

            // set width and height for the image with window width in case we don't have them

            if(width <= 0){
                width = context.getResources().getDisplayMetrics().widthPixels;
            }

            if(height <= 0){
                height = context.getResources().getDisplayMetrics().heightPixels;
            }

            boolean isWidthLargerThanImageWidth = image.width != 0 && width >= image.width;
            boolean isHeightLargerThanImageHeight = image.height != 0 && height >= image.height;

            //use the image size if the target size is not smaller in one dimension
            if(isWidthLargerThanImageWidth || isHeightLargerThanImageHeight) {
                width  = image.width;
                height = image.height;
            }

            url = url.replace("/WxH/", "/"+width+"x"+height+"/");
        } else {
            url = image.fullUrl;
        }
        return url;
    }

    /**
     * If imageUrl is valid, replace width/height in given url with the given params.
     * Otherwise, return the provided url.
     *
     * @param imageUrl the provided imageUrl containing /WxH/ placeholder
     * @param width the desired width
     * @param height the desired height
     * @return a url in the form /widthXheight/ or imageUrl
     */
    public static String replaceSizePlaceholder(String imageUrl, int width, int height) {
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.contains("/WxH/")) {
            // do nothing
            return imageUrl;
        } else {
            // String.replace substitutes every occurrence. With 300 and 200, ".../WxH/a.jpg"
            // becomes ".../300x200/a.jpg".
            return imageUrl.replace("/WxH/", "/" + width + "x" + height + "/");
        }
    }

    public static ColorFilter grayscaleFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every color into a gray of its luminance while leaving alpha as it
        // is.
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Scale the image to fit the screen width snapped to a breakpoint and the height left
     * between the top and bottom toolbars.
     **/
    public static int[] getFeedImageSize(Context context, Image image) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // we try to keep the smallest delta between our screen width and a breakpoint
        int screenWidth = displayMetrics.widthPixels;
        int smallestPositive = Integer.MAX_VALUE;
        int largestNegative = Integer.MIN_VALUE;
        // The width snaps down to the largest breakpoint not above the screen width, or, if every
        // breakpoint is above it, up to the nearest one. Examples: 1440 gives deltas 720 and 360,
        // so 1080. 900 gives 180 and -180, so 720. 600 gives -120 and -480, so 600 + 120 = 720.
        for (int breakpoint : WIDTH_BREAKPOINTS) {
            int delta = screenWidth - breakpoint;

            if (delta >= 0) {
                smallestPositive = Math.min(delta, smallestPositive);
            } else {
                largestNegative = Math.max(delta, largestNegative);
            }
        }

        // snap screen width to the chosen breakpoint
        if (smallestPositive != Integer.MAX_VALUE) {
            screenWidth -= smallestPositive;
        } else if (largestNegative != Integer.MIN_VALUE) {
            // Subtracting the negative delta raises the width to that breakpoint.
            screenWidth -= largestNegative;
        }

        // remaining height = full height - space at top (central toolbar) - space at bottom (bottom toolbar)
        int maxHeight = displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.title_actionbar_default_height) - resources.getDimensionPixelSize(R.dimen.post_box_box_like_spacing);

        // fitDimensions can enlarge as well as shrink, so the image fills the snapped width or the
        // remaining height.
        return fitDimensions(image, screenWidth, maxHeight);
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped result.
     */
    public static RequestOptions roundedRequestOptions(int cornerRadius) {
        return new RequestOptions().transform(
            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            new RoundedCorners(cornerRadius));
    }

    public static int[] getSmallImageSize(Context context) {
        //context cannot be null and a value must be set for post_image_height in dimens
        int size = context.getResources().getDimensionPixelSize(R.dimen.post_image_height);
        return new int[]{size, size};
    }

    /**
     * Multiplying before dividing keeps integer precision: 720 gives 500, and 1000 gives 25000 /
     * 36 = 694.
     */
    public static int heightForWidth(int width) {
        // ratio 36:25
        return width * 25 / 36;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed path in the cache, so each call
     * overwrites the previous share image. It then returns a FileProvider content URI for that
     * file. On an IOException the error is reported and null is returned. The cache images folder
     * must be among the provider's paths.
     */
    public static Uri saveShareImage(Context context, Bitmap bitmap) {
        File file;
        Uri uri = null;
        try {
            file = new File(context.getCacheDir() + "/images/share_image.jpg");
            // Creates the images folder on first use. If it still does not exist, opening the
            // stream below throws a FileNotFoundException, which the catch handles.
            file.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = io.sentry.instrumentation.file.SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.close();

            uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                        .getPackageName() + ".FileProvider", file);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return uri;
    }

    private static int[] getImageSizeByType(
            Context context, Image image, GalleryView.Source imageType, boolean hasSidePadding
    ) {
        // FEED_POST and POST use the feed sizing and CHAT uses the chat box. Every other source
        // falls back to the post sizing, which is the only rule that uses hasSidePadding.
        if (imageType == GalleryView.Source.FEED_POST || imageType == GalleryView.Source.POST) {
            return getFeedImageSize(context, image);
        } else if (imageType == GalleryView.Source.CHAT) {
            return getChatImageSize(context, image);
        } else {
            return getPostImageSize(context, image, hasSidePadding);
        }
    }

    public static String buildUrlForType(Image image, GalleryView.Source imageType, boolean hasSidePadding, Context context) {
        int[] size = ImageUtils.getImageSizeByType(context, image, imageType, hasSidePadding);
        return buildResizedUrl(image, size[0], size[1], context);
    }

    /**
     * Divides both image sides by the larger of the two image-to-box ratios. This keeps the aspect
     * ratio and makes the result fit inside deviceWidth x maxHeight, with one side matching the
     * box before truncation. Example: 2160x1000 into 1080x2000 gives factors 2.0 and 0.5, so
     * 1080x500. 540x300 into 1080x1200 gives factors 0.5 and 0.25, so 1080x600.
     */
    @NonNull
    private static int[] fitDimensions(Image image, int deviceWidth, int maxHeight) {
        // calculate the largest scaling factor for both dimensions
        float widthFactor = image.width / (float) deviceWidth;
        float heightFactor = image.height / (float) maxHeight;
        float factor = Math.max(heightFactor, widthFactor);

        // scale down the image with the factor
        int height = (int) (image.height / factor);
        int width = (int) (image.width / factor);

        return new int[] {width, height};
    }
}
