/*
 * LinearLayout that passes View's animation start and end callbacks on to one optional listener,
 * each time after the superclass has handled them.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimatedLinearLayout extends LinearLayout {

    /**
     * At most one listener is held; null means no callbacks are forwarded.
     */
    private AnimationStartEndListener listener;

    /**
     * The past tense keeps these names apart from View's own onAnimationStart and onAnimationEnd.
     */
    public interface AnimationStartEndListener {
        void onAnimationEnded();

        void onAnimationStarted();
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

        if (listener != null) {
            listener.onAnimationEnded();
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();

        if (listener != null) {
            listener.onAnimationStarted();
        }
    }

    /**
     * A new listener replaces the old one, and null stops forwarding.
     */
    public void setAnimationStartEndListener(AnimationStartEndListener listener) {
        this.listener = listener;
    }
}
