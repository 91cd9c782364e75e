/*
 * Holds a static helper that fades a view's background between two colours. The class has no
 * state, and its private constructor keeps it from being instantiated.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Background colour transitions for views.
 */
public final class ColorAnimations {

    private ColorAnimations() {
    }

    /**
     * Animates the view's background from one colour to another over the given duration in ms.
     * A null view is ignored.
     */
    public static void animateColor(View view, int fromColor, int toColor, long duration) {
        if (view == null) {
            return;
        }
        // ofArgb interpolates each channel, alpha included, so the in-between frames are real
        // blends of the two colours.
        ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
        animator.setDuration(duration);
        // Each frame sets the background colour, and the animator holds the view until it ends.
        animator.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
