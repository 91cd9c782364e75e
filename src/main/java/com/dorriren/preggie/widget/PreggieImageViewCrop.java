/*
 * A crop view whose getViewBitmap converts the current drawable with ImageUtils.drawableToBitmap.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import io.sentry.android.core.SentryLogcatAdapter;

import app.helpers.ImageUtils;

public class PreggieImageViewCrop extends ImageCropView {

    public PreggieImageViewCrop(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return ImageUtils.drawableToBitmap(drawable);
        } else {
            // With no drawable, it logs a debug message through Sentry's logcat adapter and
            // returns null, so callers must handle null.
            SentryLogcatAdapter.d("ImageCropView","drawable is null");
        }
        return null;
    }
}
