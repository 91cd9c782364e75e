/*
 * Root CoordinatorLayout that reduces incoming window insets to the bottom system window inset
 * before its normal inset handling. dispatchApplyWindowInsets is replaced by a direct call to
 * onApplyWindowInsets, so the default dispatch to children is skipped.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class RootCoordinatorLayout extends CoordinatorLayout {

    public RootCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // The insets go only to this view's onApplyWindowInsets, which is final so subclasses
        // cannot change the trimming.
        return onApplyWindowInsets(insets);
    }

    // Only the bottom system window inset is kept
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets copy;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: insets of left 0, top 63, right 0 and bottom 126 become 0, 0, 0 and 126.
            Insets inset = Insets.of(0, 0, 0, insets.getSystemWindowInsetBottom());
            // The builder starts empty, so on this path only the system window insets set here
            // carry over from the original.
            copy = new WindowInsets.Builder()
                    .setSystemWindowInsets(inset)
                    .build();
        } else {
            // Below Q, replaceSystemWindowInsets changes only the system window part and keeps the
            // rest of the original insets.
            copy = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
        }
        return super.onApplyWindowInsets(copy);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
    }
}
