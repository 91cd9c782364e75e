package com.dorriren.preggie.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorriren.preggie.R;

/**
 * Count badge placed over one bottom navigation item. Zero hides it, values above 99 show as
 * "99+", and showing, hiding and changing the count each animate its scale.
 */
public class BottomNavigationCounter extends FrameLayout {
    private TextView counterView;
    private final CounterAnimatorListener animatorListener = new CounterAnimatorListener();

    public BottomNavigationCounter(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A running animation is cancelled first so two animators never drive scaleX and scaleY at
     * once.
     */
    private void animateHide() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(counterView, "scaleX", 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(counterView, "scaleY", 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(scaleX, scaleY);
        // Only the hide animation carries the listener, so only it turns the badge GONE when it
        // finishes.
        animatorSet.addListener(animatorListener);

        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    private void init(Context context) {
        // Fills the item view, so the badge's margins position it relative to the item.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        counterView = new TextView(context);

        int height = getResources().getDimensionPixelSize(R.dimen.bottom_navigation_counter_height);
        FrameLayout.MarginLayoutParams lp = new FrameLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

        counterView.setLayoutParams(lp);
        counterView.setBackgroundResource(R.drawable.badge);
        counterView.setTextAppearance( R.style.TextAppearance_Preggie_SemiBold);
        counterView.setTextColor(ContextCompat.getColor(context, R.color.white));
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        counterView.setPaddingRelative(DimensionUtils.dpToPx(6, context), 0, DimensionUtils.dpToPx(6, context), 0);
        counterView.setGravity(Gravity.CENTER);
        // Minimum width equals the height, so a single digit is never narrower than the badge is
        // tall.
        counterView.setMinWidth(height);
        // Starts GONE; setCounter's show branch depends on this.
        counterView.setVisibility(GONE);

        addView(counterView);
    }

    /**
     * Runs on every layout change of the tab icon. The left margin is the icon's right edge plus
     * the dimension resource passed as offset. The top margin is the icon's top plus a fixed
     * dimension.
     */
    private void updateMargins(int offset, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        MarginLayoutParams lp = ((MarginLayoutParams) counterView.getLayoutParams());
        left = right + getResources().getDimensionPixelOffset(offset);
        top += getResources().getDimensionPixelOffset(R.dimen.bottom_navigation_notification_icon_offset);

        // Margins are written only when they differ from the current ones.
        if (lp.leftMargin != left || lp.topMargin != top) {
            lp.setMargins(left, top, 0, 0);
        }
    }

    private void animateShow() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        counterView.setScaleX(0.3f);
        counterView.setScaleY(0.3f);
        // Visibility is set after the cancel above, because cancelling a running hide also ends
        // it, and the hide listener would then set the badge GONE.
        counterView.setVisibility(VISIBLE);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(counterView, "scaleX", 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(counterView, "scaleY", 1);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(scaleX, scaleY);

        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    /**
     * Does nothing while another animation runs, so a count change never cuts a show or hide
     * short.
     */
    private void animatePulse() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            return;
        }

        counterView.setScaleX(1f);
        counterView.setScaleY(1f);
        counterView.setVisibility(VISIBLE);

        ValueAnimator scaleX = ObjectAnimator.ofFloat(counterView, "scaleX", 1.3f);
        // One reverse repeat grows the badge to 1.3 and brings it back to 1.
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(1);

        ValueAnimator scaleY = ObjectAnimator.ofFloat(counterView, "scaleY", 1.3f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(1);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY);

        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    /**
     * Expects the menu view as the navigation's first child, the item at index tab, and the icon
     * as the second child of the item's first FrameLayout child. widthOffset is a dimension
     * resource id, not pixels.
     */
    public void attachToNavigation(BottomNavigationView bottomNavigationView, int tab, int widthOffset) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(tab);
        AppCompatImageView icon = (AppCompatImageView) ((FrameLayout) itemView.getChildAt(0)).getChildAt(1);

        itemView.addView(this);

        icon.addOnLayoutChangeListener((v12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateMargins(widthOffset, v12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // Both parents stop clipping so the badge can extend past the item's bounds.
        menuView.setClipChildren(false);
        itemView.setClipChildren(false);
    }

    private Animator currentAnimator;

    /**
     * Returns 0 for empty text (a zero count) and for "99+", since neither parses as a number.
     */
    public int getCount() {
        int count = 0;
        try {
            count = Integer.parseInt(counterView.getText().toString());
        } catch (NumberFormatException ex) {
        }
        return count;
    }

    public TextView getTextView() {
        return counterView;
    }

    private boolean isHiding() {
        return currentAnimator != null && currentAnimator.isRunning()
                && currentAnimator.getListeners() != null
                && currentAnimator.getListeners().contains(animatorListener);
    }

    public void setCounter(int i) {
        // Negative counts are treated as 0.
        int counterValue = Math.max(i, 0);
        // Stays -1 when the current text doesn't parse, which covers both the empty text and
        // "99+".
        int oldCounterValue = -1;
        try {
            oldCounterValue = Integer.parseInt(counterView.getText().toString());
        } catch (Exception ignored) {}
        int visibility = counterView.getVisibility();

        // Visible and zero hides. Gone or hiding and positive shows. Otherwise a positive count pulses when
        // it differs from the old one or the old one is unknown. For example, moving from "99+" to
        // 150 pulses because the old value is -1.
        if (visibility == VISIBLE && counterValue == 0) {
            animateHide();
        } else if ((visibility == GONE || isHiding()) && counterValue > 0) {
            animateShow();
        } else if (counterValue > 0 &&
                ((oldCounterValue > -1 && counterValue != oldCounterValue) ||
                oldCounterValue == -1)) {
            animatePulse();
        }

        // The text is set only after the animation is chosen, because that choice reads the
        // previous text.
        String text = counterValue == 0 ? "" : (counterValue > 99 ? "99+" : String.valueOf(counterValue));
        counterView.setText(text);
    }

    private class CounterAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (counterView != null) {
                counterView.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
