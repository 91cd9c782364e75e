/*
 * Turns an overscroll past the top of a ProfileNestedScrollView child into a pull-to-refresh
 * gesture. onNestedScroll adds leftover touch scroll to scrollOffset. moveScrollView then shifts
 * the scroll view down by that amount, stretches the slider and scales the progress view to match,
 * and reaching collapseHeight calls the RefreshListener. onNestedPreScroll takes the pull back
 * when the user scrolls up again, and onStopNestedScroll animates everything to rest. While a
 * refresh runs, progressEnabled is false, so scrolling leaves the progress view alone until the
 * hide animation started by finishRefresh sets it back.
 */
package com.dorriren.preggie.widget.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.dorriren.preggie.R;

public class ProfileNestedParent extends FrameLayout implements NestedScrollingParent3 {
    private FrameLayout progressView;
    /**
     * Held as a float so the scale division in setSliderState is done in floating point.
     */
    private float screenWidth;
    private NestedScrollingParentHelper nestedScrollHelper;
    private RefreshListener refreshListener;
    private boolean refreshEnabled = true;
    /**
     * Current pull distance in pixels, capped at collapseHeight by onNestedScroll and reset to 0
     * when a nested scroll starts or the header collapses.
     */
    private int scrollOffset = 0;
    /**
     * When false, setProgressState leaves the progress view alone; it is cleared while a refresh
     * is running.
     */
    private boolean progressEnabled = true;

    private ProfileSlider slider;
    /**
     * Pull distance that triggers a refresh and at which the progress scale reaches 1.
     */
    private int collapseHeight;

    public ProfileNestedParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    // Package-level access for the progress animation listeners.
    static void setProgressEnabled(ProfileNestedParent parent, boolean enabled) {
        parent.progressEnabled = enabled;
    }

    static void applyProgressScale(ProfileNestedParent parent, float value) {
        parent.setProgressScale(value);
    }

    static void applyProgressVisibility(ProfileNestedParent parent, int visibility) {
        parent.setProgressVisibility(visibility);
    }

    static void applySliderState(ProfileNestedParent parent, int scrollOffset) {
        parent.setSliderState(scrollOffset);
    }

    private void initialize(Context context) {
        nestedScrollHelper = new NestedScrollingParentHelper(this);
        collapseHeight = context.getResources().getDimensionPixelOffset(R.dimen.space_80);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private void hideProgress() {
        progressView.animate()
                .scaleY(0.0f)
                .scaleX(0.0f)
                .setDuration(300)
                .setListener(new ProgressHideListener(this))
                .start();
    }

    private void showProgress() {
        progressView.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(300)
                .setListener(new ProgressShowListener(this))
                .start();
    }

    private void collapseHeader(View view) {
        if (view instanceof ProfileNestedScrollView) {
            ProfileNestedScrollView scrollView = (ProfileNestedScrollView) view;
            animateScrollBack(scrollView);
            // setProgressState(0) hides the progress view unless a refresh has cleared
            // progressEnabled, in which case it stays shown until finishRefresh.
            setProgressState(0);
            scrollOffset = 0;
        }
    }

    private void animateScrollBack(ProfileNestedScrollView scrollView) {
        // Only a view that is pulled down is animated; at translation 0 nothing changes.
        if (scrollView.getTranslationY() > 0) {

            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(scrollView, "translationY", 0);
            ObjectAnimator sliderTranslateAnim = ObjectAnimator.ofFloat(slider, "translationY", 0);
            ObjectAnimator sliderScaleXAnim = ObjectAnimator.ofFloat(slider, "scaleX", 1);
            ObjectAnimator sliderScaleYAnim = ObjectAnimator.ofFloat(slider, "scaleY", 1);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300).playTogether(translateAnim, sliderTranslateAnim, sliderScaleXAnim, sliderScaleYAnim);
            // End and cancel both snap the scroll view and slider to exact rest values, so an
            // interrupted animation leaves no partial offset.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollView.setTranslationY(0);
                    applySliderState(ProfileNestedParent.this, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    scrollView.setTranslationY(0);
                    applySliderState(ProfileNestedParent.this, 0);
                }
            });
            animatorSet.start();
        }
    }

    private void moveScrollView(View view, int scrollOffset) {
        if (view instanceof ProfileNestedScrollView) {
            ProfileNestedScrollView scrollView = (ProfileNestedScrollView) view;
            scrollView.setTranslationY(scrollOffset);
            setSliderState(scrollOffset);
            setProgressState(scrollOffset);
        }
    }

    private void setProgressScale(float value) {
        if (progressView != null) {
            progressView.setScaleX(value);
            progressView.setScaleY(value);
        }
    }

    private void setProgressState(int scrollOffset) {
        if (progressEnabled && progressView != null) {
            // Progress grows linearly with the pull: with a collapseHeight of 200, an offset of 50
            // gives scale 0.25 and an offset of 200 gives 1.
            final float progressScale = scrollOffset / (float) collapseHeight;
            // A hidden view is shown first; once it is visible, a scale of 0 hides it again, so
            // returning to rest hides the progress.
            if (progressView.getVisibility() == View.GONE) {
                setProgressVisibility(View.VISIBLE);
                setProgressScale(progressScale);
            } else {
                setProgressScale(progressScale);
                if (progressScale == 0) {
                    setProgressVisibility(View.GONE);
                }
            }
        }
    }

    private void setProgressVisibility(int visibility) {
        if (progressView != null) {
            // VISIBLE is applied only while refresh is enabled, GONE is always applied, and any
            // other value such as INVISIBLE is ignored.
            if ((refreshEnabled && visibility == View.VISIBLE) || (visibility == View.GONE)) {
                progressView.setVisibility(visibility);
            }
        }
    }

    private void setSliderState(int scrollOffset) {
        if (slider == null) return;

        // The slider moves down by half the pull and grows by the pull relative to the screen
        // width: with a width of 1080 and an offset of 108, it moves 54 pixels and scales to 1.1.
        slider.setTranslationY(scrollOffset / 2f);
        float sliderScale = (screenWidth + scrollOffset) / screenWidth;

        slider.setScaleX(sliderScale);
        slider.setScaleY(sliderScale);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    /**
     * Call this once the children are inflated; startRefresh and finishRefresh need progressView
     * to be found first.
     */
    public void bindViews() {
        slider = findViewById(R.id.profile_slider);
        progressView = findViewById(R.id.profile_nested_progress);
        setProgressScale(0.0f);
        setProgressVisibility(View.GONE);
    }

    public void startRefresh() {
        // Cleared first so that scroll events stop resizing the progress view while the refresh
        // animation runs; VISIBLE then takes effect only if refresh is enabled.
        progressEnabled = false;
        setProgressVisibility(View.VISIBLE);
        if (refreshEnabled) {
            progressView.post(this::showProgress);
        }
    }

    public void finishRefresh() {
        // With refresh enabled the view is shrunk with an animation whose listener restores
        // progressEnabled; otherwise it is hidden at once and progressEnabled is restored here.
        if (refreshEnabled) {
            progressView.post(this::hideProgress);
        } else {
            setProgressVisibility(View.GONE);
            progressEnabled = true;
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (target instanceof ProfileNestedScrollView) {
            ProfileNestedScrollView scrollView = (ProfileNestedScrollView) target;
            float translationY = scrollView.getTranslationY();
            // The pull is taken back only when the content is at its top, so normal scrolling
            // inside the content is untouched.
            if (scrollView.getScrollY() == 0) {
                if (dy > 0 && translationY > 0) {
                    // With a translation of 100, dy 30 moves the view to 70 and consumes 30, while
                    // dy 120 collapses the header and consumes only the 100 that was left.
                    if (dy < translationY) {
                        scrollOffset -= dy;
                        moveScrollView(target, scrollOffset);
                        consumed[1] += dy;
                    } else {
                        collapseHeader(target);
                        // The compound assignment narrows the float translation to int, dropping
                        // any fraction.
                        consumed[1] += translationY;
                    }
                }
            }
        }
        onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Overscroll at the top pulls the content down until the refresh threshold is reached
        if (dyConsumed <= 0) {
            // Only leftover upward scroll from a touch (type 0, ViewCompat.TYPE_TOUCH) counts,
            // which means pulling down at the top; leftovers from a fling are ignored.
            if (dyUnconsumed < 0 && type == 0) {
                if (scrollOffset < collapseHeight) {
                    scrollOffset += Math.abs(dyUnconsumed);
                    // With collapseHeight 200 and an offset of 180, a dyUnconsumed of -50 brings
                    // it to 230, which is clamped to 200 and fires the refresh. At the cap, the
                    // outer check blocks further pulls, so the listener fires again only after the
                    // offset drops below it.
                    if (scrollOffset >= collapseHeight) {
                        scrollOffset = collapseHeight;
                        progressEnabled = false;
                        if (refreshListener != null && refreshEnabled) {
                            refreshListener.onRefresh();
                        }
                    }
                    moveScrollView(target, scrollOffset);
                    // The whole leftover is reported as consumed even when the clamp used only
                    // part of it.
                    consumed[1] += dyUnconsumed;
                }
            }
        }
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {
        nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        // Each new gesture starts from offset 0, and only vertical scrolls are accepted.
        scrollOffset = 0;
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Every gesture end snaps back, whether or not a refresh was triggered.
        collapseHeader(target);
        nestedScrollHelper.onStopNestedScroll(target, type);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        // Hides any shown progress, whatever the new value is.
        setProgressVisibility(View.GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
