/*
 * Makes sure the WebView always gets a video poster bitmap. A failure from the platform call is
 * reported to Crashlytics, and a 50×50 bitmap stands in whenever no poster comes back.
 */
package com.dorriren.preggie.util;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ConsoleWebChromeClient extends WebChromeClient {
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap bitmap;
        try {
            bitmap = super.getDefaultVideoPoster();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            bitmap = null;
        }
        // A newly created ARGB_8888 bitmap starts with all pixels transparent.
        return bitmap != null ? bitmap : Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }
}
