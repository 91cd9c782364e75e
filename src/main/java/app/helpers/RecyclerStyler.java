/*
 * Animation helpers for list rows and overlay views: a one-second highlight fade on a row,
 * circular reveals that grow or shrink a view, and a background colour tween that the reveals
 * share. Running animators are kept in view tags so a later call can find them: R.id.animation
 * holds the highlight and R.id.animation_two holds the show or hide reveal. revealAsync wraps the
 * shrinking reveal in an Rx Single that RevealEndListener completes. revealOnLayout waits for the
 * view's next layout pass before it reveals.
 */
package app.helpers;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.ProgressHost;
import com.dorriren.preggie.util.CircularRevealAnimationSetting;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.Single;

public abstract class RecyclerStyler {

    /**
     * Only a SimpleItemAnimator has the change-animation switch, so any other animator, or none,
     * is left unchanged. Turning it off stops changed rows from cross-fading on notifyItemChanged.
     */
    public static void disableChangeAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public static void toggleHighlight(boolean highlight, View itemView, RevealStartListener listener) {
        Object animationRunning = itemView.getTag(R.id.animation);
        // A non-null tag marks a highlight already in progress, and that highlight is not
        // restarted.
        if (highlight && animationRunning != null) return;

        if (highlight) {
            // The same RGB goes from alpha 0xE1 down to 0, so the row starts tinted and fades to
            // transparent over one second.
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(0xE1, 0xF9, 0xBA, 0x9B), Color.argb(0, 0xF9, 0xBA, 0x9B));
            anim.setTarget(itemView);
            anim.setDuration(1000);
            anim.addUpdateListener(animation -> setColorFromAnimator(itemView, animation));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    // Clearing the tag at the end lets the next highlight start.
                    itemView.setTag(R.id.animation, null);
                }
            });
            anim.start();
            listener.onStart();
            // Storing the animator lets a later un-highlight call find it and end it early.
            itemView.setTag(R.id.animation, anim);
        } else if (animationRunning instanceof Animator) {
            if (((Animator) animationRunning).isRunning()) {
                ((Animator) animationRunning).end();
                itemView.setTag(R.id.animation, null);
            }
        }
    }

    private static void setColorFromAnimator(View itemView, ValueAnimator animation) {
        // ArgbEvaluator produces boxed Integer colours, and they are unboxed here for the
        // background.
        itemView.setBackgroundColor((int) animation.getAnimatedValue());
    }

    /**
     * Called once, right after a highlight animation starts. Skipped highlights and un-highlight
     * calls never reach it.
     */
    public interface RevealStartListener {
        void onStart();
    }

    /**
     * Shrinks the view's visible circle from the diagonal of the setting's size down to zero over
     * the platform's medium animation time, while the background tweens from colorFrom to the
     * setting's start colour. A 300 by 400 setting starts at radius 500. When the reveal ends,
     * RevealEndListener hides the view and completes the emitter with true.
     */
    private static void startReveal(
        CircularRevealAnimationSetting s,
        Context context,
        View view,
        int colorFrom,
        SingleEmitter emitter
    ) {
        int colorTo = s.getStartColor();
        int centerX = s.getCenterX();
        int centerY = s.getCenterY();
        int width = s.getWidth();
        int height = s.getHeight();

        int duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        final Animator aCircularReveal = ViewAnimationUtils.createCircularReveal(
                view,
                centerX,
                centerY,
                (float) Math.sqrt(width * width + height * height),
                0
        );
        aCircularReveal.setDuration(duration);
        aCircularReveal.setInterpolator(new FastOutSlowInInterpolator());
        aCircularReveal.addListener(new RevealEndListener(view, emitter));
        aCircularReveal.start();

        // The colour tween runs beside the reveal with the same duration, but it is not tied to
        // the reveal's end.
        animateBackgroundColor(view, colorFrom, colorTo, duration);
    }

    private static void setBackgroundFromAnimator(View view, ValueAnimator animation) {
        view.setBackgroundColor((int) animation.getAnimatedValue());
    }

    /**
     * Registers a one-shot layout listener, so the reveal starts only once the view has been laid
     * out and has a size. The listener removes itself first so that later layout passes don't
     * repeat the reveal.
     */
    public static void revealOnLayout(
        Context context,
        View view,
        CircularRevealAnimationSetting s,
        int colorTo,
        ProgressHost progressHost,
        boolean dontHideView
    ) {
        final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                View v,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom
            ) {
                v.removeOnLayoutChangeListener(this);
                int centerX = s.getCenterX();
                int centerY = s.getCenterY();
                int width = s.getWidth();
                int height = s.getHeight();

                // The reveal grows to the setting's diagonal over 500 ms, for example to 500 for a
                // 300 by 400 setting.
                float endRadius = (float) Math.sqrt(width * width + height * height);

                final Animator aCircularReveal = ViewAnimationUtils.createCircularReveal(
                        v,
                        centerX,
                        centerY,
                        s.getStartRadius(),
                        endRadius
                    )
                    .setDuration(500);
                aCircularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
                aCircularReveal.start();
                // When a progress host is given, it is shown whether the reveal ends or is
                // cancelled. A listener added after start() still gets the end callbacks.
                aCircularReveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (progressHost != null) progressHost.showProgress();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (progressHost != null) progressHost.showProgress();
                    }
                });

                // With dontHideView set, the background is left as it is. Otherwise it tweens from
                // the setting's start colour to colorTo in step with the reveal.
                if (!dontHideView)
                    animateBackgroundColor(view, s.getStartColor(), colorTo, 500);
            }
        };

        view.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    public static Single revealAsync(
        Context context,
        View view,
        CircularRevealAnimationSetting s,
        int colorFrom
    ) {
        // The Single is lazy: nothing animates until it is subscribed to, and each subscription
        // starts a fresh reveal on the same view.
        return Single.create(emitter -> startReveal(s, context, view, colorFrom, emitter));
    }

    /**
     * Shrinks the view around (cx, cy), starting from a radius equal to the duration argument,
     * over a fixed 200 ms, and then sets it GONE.
     */
    public static void hideWithCircularReveal(
        View view,
        int duration,
        int strokeDelay,
        int cx,
        int cy
    ) {
        Animator anim = (Animator) view.getTag(R.id.animation_two);

        // An animation already in the tag is cancelled and replaced. With none in the tag, a view
        // that is already not visible is left alone.
        if (anim != null) {
            anim.cancel();
        } else if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        anim = ViewAnimationUtils.createCircularReveal(
                view,
                cx,
                cy,
                duration,
                0
            )
            .setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both leave the view GONE and the tag empty, so a later
                // call sees no animation in flight.
                view.setVisibility(View.GONE);
                view.setTag(R.id.animation_two, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTag(R.id.animation_two, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The tag is written before start, so a show call made during the hide can cancel it.
        view.setTag(R.id.animation_two, anim);
        anim.start();
    }

    /**
     * Grows the view around (cx, cy) from startRadius to the diagonal of duration by strokeDelay
     * over 200 ms. For example, 30 and 40 give an end radius of 50.
     */
    public static void showWithCircularReveal(
        View view,
        int duration,
        int strokeDelay,
        int cx,
        int cy,
        float startRadius
    ) {
        Animator anim = (Animator) view.getTag(R.id.animation_two);

        if (anim != null) {
            anim.cancel();
            // Visibility is set after the cancel, so the view ends up visible whatever the
            // cancelled animation's listeners did.
            anim.removeAllListeners();
        } else if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // make the view visible
        view.setVisibility(View.VISIBLE);

        // A detached view cannot run a circular reveal. It is left visible without animation, and
        // a non-fatal report is sent to Crashlytics.
        if (!view.isAttachedToWindow()) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("view is not attached to window!"));
            return;
        }

        anim = ViewAnimationUtils.createCircularReveal(
                view,
                cx,
                cy,
                startRadius,
                (float) Math.sqrt(duration * duration + strokeDelay * strokeDelay)
            )
            .setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * The tween is not stored or returned. ArgbEvaluator blends each ARGB channel separately, so
     * the colours in between are real mixes rather than raw integer steps.
     */
    public static void animateBackgroundColor(View view, int colorFrom, int colorTo, int duration) {
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(animator -> setBackgroundFromAnimator(view, animator));
        colorAnimation.setDuration(duration);
        colorAnimation.start();
    }
}
