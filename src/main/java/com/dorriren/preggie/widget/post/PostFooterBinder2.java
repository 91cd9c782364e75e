/*
 * Fills a post's footer with one combined reaction count and the post date. bind stores the post,
 * makes the reactions container report onPostMoreLikersPressed, draws counts without animation,
 * and shows either a short localized date-time or a relative time. animateLike and animateThanks
 * redraw the counts and pulse the matching icon when the post is marked liked or thanked. Promo
 * posts outside single-post mode hide the date and drop the container's end alignment.
 */
package com.dorriren.preggie.widget.post;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.util.SystemLocales;

import app.helpers.TimeFormatter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class PostFooterBinder2 {
	private final TextView countView;
	private final ImageView likeIcon;
	private final ImageView thanksIcon;
	private final TextView dateView;
	private final View likesContainer;
	private final PostViewConfig viewConfig;
	/**
	 * Kept so a new pulse can cancel a pulse that is still running.
	 */
	private AnimatorSet likeAnimator;
	private AnimatorSet thanksAnimator;
	private final View itemView;
	private PostView.PostActionListener listener;
	public BasePost post;

	public PostFooterBinder2(View view, PostViewConfig viewConfig) {
		this.itemView = view;
		countView = view.findViewById(R.id.likesCountText2);
		likesContainer = view.findViewById(R.id.likesView);
		likeIcon = view.findViewById(R.id.likeIcon);
		thanksIcon = view.findViewById(R.id.thanksIcon);
		dateView = view.findViewById(R.id.postDateView);
		this.viewConfig = viewConfig;
	}

	private void onMoreLikersClicked(@NonNull BasePost post, @NonNull View view) {
		if (listener != null) {
			listener.onPostMoreLikersPressed(post);
		}
	}

	private void updateCounts(@NonNull BasePost post, boolean animateLike, boolean animateThanks) {
		int likes = post.getLikesCount();
		int thanks = post.getThanksCount();
		int total = likes + thanks;
		// Animation is requested but shown only if the flag is set, e.g. animateLike after an
		// unlike updates the count without a pulse.
		boolean showLikeAnimation = animateLike && post.isLiked;
		boolean showThanksAnimation = animateThanks && post.isThanked;

		// E.g. 3 likes and 2 thanks show "5" with both icons; 0 likes and 2 thanks show "2" with
		// only the thanks icon; 0 and 0 hide the container.
		if (total == 0) {
			likesContainer.setVisibility(View.GONE);
		} else {
			likesContainer.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf((likes + thanks)));
			countView.setVisibility(View.VISIBLE);
			likeIcon.setVisibility(likes == 0 ? View.GONE : View.VISIBLE);
			thanksIcon.setVisibility(thanks == 0 ? View.GONE : View.VISIBLE);
		}

		if (showLikeAnimation) {
			int duration = 100;
			if (likeAnimator != null) {
				// Restores normal scale before cancelling so an interrupted pulse does not leave
				// the icon enlarged.
				likeIcon.setScaleX(1.0f);
				likeIcon.setScaleY(1.0f);
				likeAnimator.cancel();
			}
			// Scaling to 1.1 with one REVERSE repeat returns the icon to its size; each 100 ms leg
			// makes a pulse of about 200 ms.
			ObjectAnimator xAnim = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.1f);
			xAnim.setRepeatMode(ObjectAnimator.REVERSE);
			xAnim.setRepeatCount(1);
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.1f);
			yAnim.setRepeatMode(ObjectAnimator.REVERSE);
			yAnim.setRepeatCount(1);
			likeAnimator = new AnimatorSet();
			likeAnimator.playTogether(xAnim, yAnim);
			likeAnimator.setDuration(duration);
			likeAnimator.start();
		}

		if (showThanksAnimation) {
			int duration = 100;
			if (thanksAnimator != null) {
				thanksIcon.setScaleX(1.0f);
				thanksIcon.setScaleY(1.0f);
				thanksAnimator.cancel();
			}
			ObjectAnimator xAnim = ObjectAnimator.ofFloat(thanksIcon, "scaleX", 1.1f);
			xAnim.setRepeatMode(ObjectAnimator.REVERSE);
			xAnim.setRepeatCount(1);
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(thanksIcon, "scaleY", 1.1f);
			yAnim.setRepeatMode(ObjectAnimator.REVERSE);
			yAnim.setRepeatCount(1);
			thanksAnimator = new AnimatorSet();
			thanksAnimator.playTogether(xAnim, yAnim);
			thanksAnimator.setDuration(duration);
			thanksAnimator.start();
		}
	}

	public void setListener(PostView.PostActionListener listener) {
		this.listener = listener;
	}

	public void bind(@NonNull BasePost post) {
		this.post = post;
		// The click lambda captures the post of this bind, so a recycled view reports its current
		// post.
		likesContainer.setOnClickListener(v -> onMoreLikersClicked(post, v));
		updateCounts(post, false, false);
		if (viewConfig.bodyShowFullDate) {
			// dateline is in epoch seconds, which is why the relative branch multiplies it by 1000
			// for milliseconds.
			LocalDateTime date = LocalDateTime.ofInstant(Instant.ofEpochSecond(post.dateline), ZoneId.systemDefault());
			DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
			                                                   .withLocale(SystemLocales.DEFAULT.getAppLocale(itemView.getContext()));
			dateView.setText(date.format(dateFormatter));
		} else {
			dateView.setText(TimeFormatter.timeAgoFromMillis(itemView.getContext(), post.dateline * 1000L));
		}
		RelativeLayout.LayoutParams reactionsContainerParams = (RelativeLayout.LayoutParams) likesContainer.getLayoutParams();
		// Both branches set the rule explicitly because a recycled view keeps the previous post's
		// layout params.
		if (post instanceof PromoPost && !viewConfig.isOnePost) {
			dateView.setVisibility(View.GONE);
			reactionsContainerParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			dateView.setVisibility(View.VISIBLE);
			reactionsContainerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		}
	}

	public void animateLike(@NonNull BasePost post) {
		updateCounts(post, true, false);
	}

	public void animateThanks(@NonNull BasePost post) {
		updateCounts(post, false, true);
	}
}
