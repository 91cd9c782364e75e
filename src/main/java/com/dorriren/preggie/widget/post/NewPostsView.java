/*
 * Slides a floating text view down over an attached RecyclerView once the user has scrolled upward
 * far enough, and slides it away on a downward scroll, near the top of the list, when disabled or
 * on click. The scroll listener adds each dy to scrollOffset and calls requestVisible, which posts
 * showRunnable or hideRunnable. Their animator listeners record an AnimationState, and a request
 * made during an animation is kept in pendingState and replayed when it ends. attach installs the
 * listener and the real threshold, and setEnabled(true) is needed before onScrolled reacts at all.
 */
package com.dorriren.preggie.widget.post;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Floating informer shown above a list once the user has scrolled back up far enough; it hides again near the top
 * of the list, and a click on it notifies the listener.
 */
public class NewPostsView extends AppCompatTextView implements View.OnClickListener {
	/**
	 * Running sum of scroll deltas since the last reset; upward scrolling makes it negative, e.g.
	 * three scrolls of dy = -400 leave -1200.
	 */
	private int scrollOffset = 0;
	private boolean newPostsEnabled = false;
	private OnNewPostsClickListener clickListener;
	/**
	 * Stays 100 px until attach replaces it with 1.5 screen heights, e.g. 2880 px on a 1920 px
	 * tall display.
	 */
	private int scrollThreshold = 100;
	/**
	 * Starts null, so the first request matches neither SHOWN nor HIDDEN and is never skipped as
	 * already satisfied.
	 */
	private AnimationState state;
	private AnimationState pendingState;

	public NewPostsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(View.INVISIBLE);
	}

	Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			clearAnimation();
			// Starts one view height above its resting place so the translation to 0 slides it in
			// from above, overshooting slightly before settling.
			setTranslationY(-getHeight());
			ViewPropertyAnimator appear = animate().translationY(0).setDuration(350).setInterpolator(new OvershootInterpolator(1.5f));
			appear.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					state = AnimationState.APPEARING;
					setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					state = AnimationState.SHOWN;
					// A hide requested while appearing is applied here; requestVisible now sees
					// SHOWN and posts the hide.
					if (pendingState != null
					    && pendingState == AnimationState.DISAPPEARING) {
						requestVisible(false);
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			appear.start();
		}
	};

	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			clearAnimation();
			// Moves up by twice the height so the view is fully off its slot before it is made
			// invisible.
			ViewPropertyAnimator disappear = animate().translationY(-2f * getHeight()).setDuration(350);
			disappear.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					state = AnimationState.DISAPPEARING;
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					state = AnimationState.HIDDEN;
					setVisibility(View.INVISIBLE);
					setTag(null);
					if (pendingState != null
					    && pendingState == AnimationState.APPEARING) {
						requestVisible(true);
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			disappear.start();
		}
	};


	public enum AnimationState {
		DISAPPEARING,
		APPEARING,
		SHOWN,
		HIDDEN
	}


	private void requestVisible(boolean visible) {

		// while an animation runs, remember the requested state and apply it when the animation ends
		if (state == AnimationState.DISAPPEARING
		    || state == AnimationState.APPEARING) {
			// Only the latest request during an animation is kept; a show then hide while
			// appearing leaves just DISAPPEARING pending.
			pendingState = visible ? AnimationState.APPEARING : AnimationState.DISAPPEARING;
		} else {
			pendingState = null;
			// Drops any runnable still waiting in the queue, so two quick opposite requests cannot
			// both start an animation.
			removeCallbacks(showRunnable);
			removeCallbacks(hideRunnable);

			if ((visible && state == AnimationState.SHOWN)
			    || (!visible && state == AnimationState.HIDDEN)) {
				return;
			}

			if (visible) {
				// Posting defers the animation to the view's message queue instead of running it
				// inside the scroll callback.
				postDelayed(showRunnable, 0);
			} else {
				postDelayed(hideRunnable, 0);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Resetting means the next appearance needs a full threshold of upward scrolling again.
		scrollOffset = 0;
		requestVisible(false);
		if (clickListener != null) {
			// The count passed to the listener is a constant 0.
			clickListener.onNewPostsSelected(0);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		newPostsEnabled = enabled;
		if (!enabled) {
			requestVisible(false);
		}
	}

	public void attach(RecyclerView recyclerView, OnNewPostsClickListener listener) {
		recyclerView.addOnScrollListener(new NewPostsScrollListener());
		clickListener = listener;
		setOnClickListener(this);
		scrollThreshold = (int) (1.5 * (getContext().getResources().getDisplayMetrics().heightPixels));
	}

	public interface OnNewPostsClickListener {
		void onNewPostsSelected(int postsCount);
	}


	public class NewPostsScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int state) {
			// Stays -1 if the layout manager is missing or not a LinearLayoutManager (the cast
			// failure is swallowed), so the top-of-list hide below is skipped.
			int scrolledIndex = -1;
			try {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (linearLayoutManager != null) {
					scrolledIndex = linearLayoutManager.findFirstVisibleItemPosition();
				}
			} catch (Exception ignored) {}

			// Unlike onScrolled, this hide does not check newPostsEnabled.
			if (state == RecyclerView.SCROLL_STATE_IDLE && scrolledIndex == 0) {
				scrollOffset = 0;
				requestVisible(false);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			if (!newPostsEnabled) return;
			LinearLayoutManager linearLayoutManager = null;
			try {
				linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			} catch (Exception ignored) {}
			// A downward step of more than 10 px hides the view and restarts the count.
			if (dy > 10) {
				scrollOffset = 0;
				requestVisible(false);
			} else if (recyclerView.computeVerticalScrollOffset() < 10 || !recyclerView.canScrollVertically(1)
			           || (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == 0)) {
				// Hides when the list is within 10 px of the top, cannot scroll further down, or
				// shows its first item.
				scrollOffset = 0;
				requestVisible(false);
			} else {
				// Downward steps of 1 to 10 px also land here and move the sum back toward zero,
				// e.g. -2000 plus 8 gives -1992.
				scrollOffset += dy;
				if (scrollOffset <= -scrollThreshold) {
					requestVisible(true);
				}
			}
		}
	}
}
