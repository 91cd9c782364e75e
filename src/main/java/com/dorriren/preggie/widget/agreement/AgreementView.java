/*
 * Shows the agreement web page in a bottom sheet whose container slides vertically through
 * translationY, and lets the user drag it down to dismiss it. setTopOffset must run first: it sets
 * startTranslation, the fully hidden offset, and sizes the container and spacer to match.
 * showWebView and hideWebView animate alpha and translation between 0 and startTranslation. While
 * needUpdate is true and the inner NestedScrollView is at its top, the nested-scroll callbacks
 * move the container by hand. lastTranslation tracks the container's offset in whole pixels, and
 * on release onStopNestedScroll either hides the sheet or snaps it back.
 */
package com.dorriren.preggie.widget.agreement;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementView extends FrameLayout implements NestedScrollingParent3 {
    /**
     * Drag distance in dp, turned into pixels in init, at or beyond which releasing a drag
     * dismisses the sheet.
     */
    private static final int DISMISS_THRESHOLD = 100;
    private NestedScrollingParentHelper scrollingParentHelper;
    private int dismissThreshold;
    private NestedScrollView scrollView;
    private FrameLayout container;
    private View spacer;
    private WebView webView;
    /**
     * Top padding the inflated layout had before init cleared it; setTopOffset puts it back on the
     * scroll view, plus the caller's offset.
     */
    private int originalPaddingTop;
    /**
     * Translation at which the container is fully hidden, set by setTopOffset; hide animations and
     * setVisibility(false) end here.
     */
    private int startTranslation;
    /**
     * Gate for drag handling: false while the show or hide animations run and true once they
     * settle, so a gesture cannot fight an animation.
     */
    private boolean needUpdate;
    /**
     * Integer copy of the container's translationY that drag deltas add to; every animation
     * listener resets it along with the real translation.
     */
    private int lastTranslation;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private AnimatorSet collapseAnimator;
    /**
     * Set before animations are cancelled on detach, so their cancel callbacks skip touching
     * views; cleared again on reattach.
     */
    private boolean detached;

    public AgreementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The layout's top padding is remembered and zeroed here so that setTopOffset can apply it to
     * the scroll view instead.
     */
    private void init(Context context, AttributeSet attrs) {
        scrollingParentHelper = new NestedScrollingParentHelper(this);
        dismissThreshold = DimensionUtils.dpToPx(DISMISS_THRESHOLD, context);

        View content = LayoutInflater.from(getContext()).inflate(R.layout.fragment_register_agreement, this, true);
        content.setBackgroundResource(R.drawable.container_white_rounded_top);
        originalPaddingTop = content.getPaddingTop();
        content.setPadding(0, 0, 0, 0);

        scrollView = content.findViewById(R.id.agreement_agreement_scroll);
        container = content.findViewById(R.id.agreement_agreement_container);
        spacer = content.findViewById(R.id.agreement_agreement_spacer);
        webView = content.findViewById(R.id.agreement_agreement_container_webview);
    }

    private void log(String message) {
        AppLogger.logDebugWithTag("AGREEMENT", message);
    }

    /**
     * Handles upward drags (dy > 0) before the scroll view scrolls: while the sheet is pulled down
     * and its content is at the top, the container moves up first and reports the pixels it used
     * in consumed[1]. Example: at translation 150, dy 40 leaves lastTranslation at 110 and
     * consumes 40; dy 200 brings it to 0 and consumes 150. target is cast to NestedScrollView, so
     * only such a child may start nested scrolls here.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        float containerTranslation = container.getTranslationY();
        log("onNestedPreScroll dy = " + dy + " needUpdate = " + this.needUpdate + " containerTranslation = " + containerTranslation + " lastTranslation = " + lastTranslation + " type = " + type);
        NestedScrollView targetView = (NestedScrollView) target;
        if (needUpdate && targetView.getScrollY() == 0) {
            if (dy > 0) {
                if (containerTranslation > 0) {
                    if (dy < containerTranslation) {
                        lastTranslation -= dy;
                        setTranslation(lastTranslation);
                        consumed[1] += dy;
                    } else if (dy > containerTranslation) {
                        lastTranslation -= containerTranslation;
                        setTranslation(lastTranslation);
                        consumed[1] += containerTranslation;
                    }
                }
            }
        }
        // Passes the call on to the four-argument overload, which this class does not override, so
        // the inherited handling still runs.
        onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        log("onStartNestedScroll");
        // Accepts any gesture with a vertical component; horizontal-only scrolls are left to the
        // child.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * On release, a drag at or beyond dismissThreshold hides the sheet, while any shorter downward
     * offset animates it back to the top. For example, if dismissThreshold is 300 px, releasing at
     * 320 hides the sheet and releasing at 120 snaps it back; with no offset nothing moves.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        log("onStopNestedScroll needUpdate = " + this.needUpdate + " lastTranslation = " + lastTranslation + " not enough = " + (lastTranslation < dismissThreshold));
        if (needUpdate && lastTranslation >= dismissThreshold) {
            needUpdate = false;
            hideWebView();
        } else if (needUpdate && lastTranslation > 0){
            snapBack();
        }
        scrollingParentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    /**
     * Handles downward drags the content could not use: with the content at its top, a touch drag
     * with negative dyUnconsumed pulls the container down by that amount, so dyUnconsumed -25 adds
     * 25 to lastTranslation. The TYPE_TOUCH check leaves out flings, so the sheet only follows the
     * finger.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        log("onNestedScroll needUpdate = " + needUpdate + " nestedScroll = " + scrollView.getScrollY() + " dyConsumed = " + dyConsumed + " dyUnconsumed = " + dyUnconsumed + " type = " + type + " lastTranslation = " + lastTranslation);
        if (needUpdate && scrollView.getScrollY() == 0) {
            if (dyConsumed <= 0 && dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH) {
                lastTranslation += Math.abs(dyUnconsumed);
                setTranslation(lastTranslation);
                consumed[1] += dyUnconsumed;
            }
        }
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    /**
     * lastTranslation is reset at once while the animation still runs; the animation's listener
     * sets it to 0 again when it finishes.
     */
    private void snapBack() {
        animateContainerToTop();
        lastTranslation = 0;
    }

    /**
     * Animates translationY to 0 over 300 ms, and only when the container is below the top. Both
     * end and cancel pin the translation to exactly 0, so a cut-short animation does not leave the
     * sheet partway.
     */
    private void animateContainerToTop() {
        if (container.getTranslationY() > 0) {
            List<Animator> expandAnimators = new ArrayList<>();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(container, "translationY", 0);
            expandAnimators.add(translationAnimator);
            collapseAnimator = new AnimatorSet();
            collapseAnimator.setDuration(300).playTogether(expandAnimators);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (detached) {
                        return;
                    }
                    lastTranslation = 0;
                    setTranslation(lastTranslation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (detached) {
                        return;
                    }
                    lastTranslation = 0;
                    setTranslation(lastTranslation);
                }
            });
            collapseAnimator.start();
        }
    }

    /**
     * Called on detach; detached is set first so the cancel callbacks return early instead of
     * updating a detached view.
     */
    private void cancelAnimations() {
        detached = true;
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    private void setTranslation(int translation) {
        container.setTranslationY(translation);
    }

    /**
     * Fades the whole view out while sliding the container to startTranslation over 250 ms.
     * needUpdate stays false during the run so drags are ignored, and the translation listener
     * restores it on end or cancel; the alpha listener then sets visibility to GONE.
     */
    public void hideWebView() {
        log("hideWebView()");
        needUpdate = false;
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        Animator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (detached) {
                    return;
                }
                setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (detached) {
                    return;
                }
                setVisibility(GONE);
            }
        });
        Animator translationAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, startTranslation);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (detached) {
                    return;
                }
                log("hideWebView() onAnimationCancel");
                lastTranslation = startTranslation;
                setTranslation(lastTranslation);
                needUpdate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (detached) {
                    return;
                }
                lastTranslation = startTranslation;
                setTranslation(lastTranslation);
                log("hideWebView() onAnimationEnd container.getTranslationY() = " + container.getTranslationY() + " startTranslation = " + startTranslation);
                needUpdate = true;
            }
        });
        hideAnimator = new AnimatorSet();
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.setDuration(250)
                .playTogether(alphaAnimator, translationAnimator);
        hideAnimator.start();
    }

    /**
     * Places the hidden sheet below the visible area: translation = screen height -
     * originalPaddingTop - offset, so 2000 - 48 - 100 gives 1852 px and a scroll view top padding
     * of 148. The container and spacer take the same value as their minimum height. showWebView
     * and hideWebView read startTranslation, so this must run before them.
     */
    public void setTopOffset(int offset) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int translation = screenHeight - originalPaddingTop - offset;
        startTranslation = translation;
        scrollView.setPadding(scrollView.getPaddingStart(), originalPaddingTop + offset, scrollView.getPaddingEnd(), scrollView.getPaddingBottom());
        container.setMinimumHeight(translation);
        setTranslation(translation);
        spacer.setMinimumHeight(translation);
    }

    public boolean isWebViewVisible() {
        return getVisibility() == VISIBLE;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void pauseWebView() {
        webView.onPause();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    public void resumeWebView() {
        webView.onResume();
    }

    /**
     * Jumps straight to the shown or hidden state with no animation, keeping lastTranslation in
     * step with the container; the int setVisibility calls inside go to the inherited View
     * overload.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            setAlpha(1);
            lastTranslation = 0;
            setTranslation(0);
            setVisibility(VISIBLE);
        } else {
            setAlpha(0);
            lastTranslation = startTranslation;
            setTranslation(startTranslation);
            setVisibility(GONE);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Cancels a running hide, scrolls the page to its top and animates to the shown state: alpha
     * from 0 to 1 and translation to 0 over 250 ms. The view becomes VISIBLE when the alpha
     * animation starts, and the translation listener turns drag handling back on.
     */
    public void showWebView() {
        log("showWebView() container.getTranslationY() = " + container.getTranslationY() + " startTranslation = " + startTranslation);
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        needUpdate = false;
        webView.scrollTo(0, 0);
        // The sheet is already fully shown, so no animation runs. needUpdate is set back to true in
        // this case.
        if (container.getTranslationY() == 0 && isWebViewVisible()) {
            needUpdate = true;
            return;
        }
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (detached) {
                    return;
                }
                setVisibility(VISIBLE);
            }
        });
        Animator translationAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (detached) {
                    return;
                }
                log("showWebView() onAnimationCancel");
                lastTranslation = 0;
                setTranslation(lastTranslation);
                needUpdate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (detached) {
                    return;
                }
                lastTranslation = 0;
                setTranslation(lastTranslation);
                log("showWebView() onAnimationEnd + container.getTranslationY() = " + container.getTranslationY());
                needUpdate = true;
            }
        });
        showAnimator = new AnimatorSet();
        showAnimator.setInterpolator(interpolator);
        showAnimator.setDuration(250)
                .playTogether(alphaAnimator, translationAnimator);
        showAnimator.start();
    }
}
