/*
 * Declares the lookups presenters need and holds static dp-to-pixel helpers. Every helper funnels
 * into the float dpToPx, so all of them share one rounding rule and return whole pixels.
 */
package com.dorriren.preggie.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Strings, plurals, colors and resources for presenters (implemented by {@link ContextResourceProvider}),
 * plus the static dp-to-pixel conversions the views use.
 */
public interface DimensionUtils {

    String getFormattedString(int res, Object... formatArgs);

    String getPluralString(int res, int count, Object... formatArgs);

    void setContext(Context context);

    Resources getResources();

    int getColor(int colorRes);

    Context getContext();

    String getString(int res);

    static int dpToPx(float dp, Context context) {
        // Scales by the display density and rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5, which Math.round makes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    static int toPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    static int dpFloatToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    static int dpToPxFloat(float dp, Context context) {
        return dpToPx(dp, context);
    }
}
