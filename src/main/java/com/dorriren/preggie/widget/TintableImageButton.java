/*
 * An image button that can animate drawable swaps and keep a state-dependent color filter.
 * setImageDrawable and setImageResource both go through setImageDrawableAnimated. It runs a short
 * rotate-and-fade AnimatorSet, kept in the R.id.animated tag so a new swap can cancel it, and sets
 * the real drawable midway. setColorFilter(ColorStateList) stores the tint, and
 * drawableStateChanged reapplies it when the view's state changes.
 */
package com.dorriren.preggie.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.dorriren.preggie.R;

public class TintableImageButton extends AppCompatImageButton {
    private ColorStateList tint;
    private boolean animateChanges;
    /**
     * Last resource id passed to setImageResource. Reset to 0 by any direct drawable swap, so the
     * next resource call is never mistaken for a repeat.
     */
    private int imageResId;

    public TintableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // XML may turn the animation on through animateTintChanges. The default is off.
            TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TintableImageButton, 0, 0);
            try {
                animateChanges = arr.getBoolean(R.styleable.TintableImageButton_animateTintChanges, false);
            } finally {
                arr.recycle();
            }
        }
    }

    /**
     * With a tint, draws the drawable in the tint's color for the current state. Without one, it
     * multiplies by white, which leaves the colors unchanged.
     */
    private void updateTint() {
        if (tint == null) {
            clearColorFilter();
            setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setImageDrawableAnimated(final Drawable drawable, boolean animate) {
        imageResId = 0;

        // Animates only when there is a drawable to replace, the caller and the view both allow
        // it, and the button is visible. Otherwise the drawable is set at once.
        if (getDrawable() != null && animate && animateChanges && getVisibility() == VISIBLE) {
            Object tag = getTag(R.id.animated);
            if (tag instanceof AnimatorSet) {
                AnimatorSet animatorSet = (AnimatorSet) tag;
                animatorSet.cancel();
            }
            // The button turns from 0° to 90° in 100 ms, then from -90° back to 0° after a 100 ms
            // delay. The fade-out's end listener sets the new drawable when the first half is
            // done.
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(this, ROTATION, 0, 90).setDuration(100);
            ObjectAnimator inAnimator = ObjectAnimator.ofFloat(this, ROTATION, -90, 0).setDuration(100);
            inAnimator.setStartDelay(100);
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.5f).setDuration(100);
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0.5f, 1f).setDuration(100);

            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TintableImageButton.super.setImageDrawable(drawable);
                    TintableImageButton.this.setTag(R.id.animated, null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel also installs the drawable, so a swap that another one cuts short
                    // still lands.
                    TintableImageButton.super.setImageDrawable(drawable);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(outAnimator, inAnimator, fadeOutAnimator, fadeInAnimator);
            animatorSet.start();
            // Saved so the next animated swap can cancel this one before starting its own.
            this.setTag(R.id.animated, animatorSet);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists need reapplying, since a plain color doesn't change with pressed or
        // focused state.
        if (tint != null && tint.isStateful()) {
            updateTint();
        }
    }

    public void setAnimateDrawableChange(boolean animateChanges) {
        this.animateChanges = animateChanges;
    }

    /**
     * Applies the color for the current drawable state right away with SRC_IN, so the drawable's
     * own colors are replaced by the tint.
     */
    public void setColorFilter(ColorStateList color) {
        tint = color;
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        setImageDrawableAnimated(drawable, true);
    }

    /**
     * Repeats of the same id are skipped only while animation is on and an id was set before. The
     * id is stored after the call because setImageDrawableAnimated resets it to 0. Example: A, A,
     * B gives no animation, a no-op, then an animated swap.
     */
    @Override
    public void setImageResource(int resId) {
        if (animateChanges && imageResId != 0) {
            if (imageResId == resId) {
                return;
            }
            setImageDrawableAnimated(getResources().getDrawable(resId), true);
            imageResId = resId;
        } else {
            setImageDrawableAnimated(getResources().getDrawable(resId), false);
            imageResId = resId;
        }
    }
}
