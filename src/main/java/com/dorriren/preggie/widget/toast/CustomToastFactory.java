/*
 * Only a static factory: the private constructor blocks instances, and make is how code outside
 * this package gets a CustomToast, whose constructor is package-private.
 */
package com.dorriren.preggie.widget.toast;

import android.app.Activity;
import android.view.View;

/**
 * Makes {@link CustomToast}s.
 */
public final class CustomToastFactory {

    private CustomToastFactory() {
    }

    /**
     * A toast of the given view over the given activity; nothing shows until show().
     */
    public static CustomToast make(Activity activity, View view) {
        return new CustomToast(activity, view);
    }
}
