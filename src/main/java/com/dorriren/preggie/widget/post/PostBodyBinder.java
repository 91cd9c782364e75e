/*
 * Fills the body part of a post item: the text, a title for media posts and a "read more" button.
 * bind stores the post, sets either search-highlighted text or content with clickable markup
 * links, picks font size and typeface, and calls updateReadMoreState. For media posts the button
 * depends on a media URL; otherwise lines are capped and checkEllipsis, run after layout by the
 * CropTextView, shows the button only when the last line is ellipsized. Touches on the container
 * go through a GestureDetector, and clicks reach the outside only after setListener.
 */
package com.dorriren.preggie.widget.post;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.MediaPost;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.CropTextView;

import app.helpers.TextMarkupHelper;

public class PostBodyBinder implements TextMarkupHelper.UrlClickListener {
	private final CropTextView bodyView;
	private final TextView readMoreView;
	private final TextView titleView;
	private final PostViewConfig viewConfig;
	private final Context context;
	private PostView.PostActionListener listener;
	/**
	 * Null until bind, so the updateReadMoreState call at the end of the constructor returns
	 * without doing anything.
	 */
	public BasePost post;

	public PostBodyBinder(View itemView, PostViewConfig viewConfig) {
		View bodyContainer = itemView.findViewById(R.id.postBodyView);
		context = itemView.getContext();
		this.viewConfig = viewConfig;
		bodyView = bodyContainer.findViewById(R.id.bottomText);
		titleView = bodyContainer.findViewById(R.id.topText);
		readMoreView = bodyContainer.findViewById(R.id.cropTextButton);

		if (viewConfig.isOnePost) {
			bodyView.setTextIsSelectable(true);
			bodyView.setLinkTextColor(ContextCompat.getColor(context, R.color.textWhiteFFColor));
		}

		GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!viewConfig.isOnePost && listener != null) {
					listener.onPostPreviewTextPressed(post);
					return true;
				}
				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming ACTION_DOWN makes the touch listener consume it, so the detector
				// receives the rest of the gesture and can recognise taps.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (viewConfig.isOnePost && listener != null) {
					listener.onPostBodyDoubleClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}
		});
		bodyContainer.setOnTouchListener((v, event) -> {
			return gestureDetector.onTouchEvent(event);
		});

		updateReadMoreState();
	}

	private void onReadMoreMediaClicked(@NonNull View view) {
		if (listener != null) {
			// This handler is installed only for MEDIA posts in updateReadMoreState, which is why
			// the cast is expected to hold.
			listener.onReadMoreMediaPressed((MediaPost) post);
		}
	}

	private void onReadMoreClicked(@NonNull View view) {
		if (listener != null) {
			// Promo posts keep their line cap here, but the listener is still told the button was
			// pressed.
			if (post.getPostType() != PostType.PROMO) {
				bodyView.setMaxLines(Integer.MAX_VALUE);
				post.readMoreOpened = true;
			}

			listener.onReadMorePressed(post);
		}
	}

	private void updateReadMoreVisibility(int ellipsisCount) {
		// Visible only with ellipsized characters and no media URL; an ellipsis count of 0 hides
		// the button.
		readMoreView.setVisibility(hasMediaUrl(post) || ellipsisCount <= 0 ? View.GONE : View.VISIBLE);
	}

	private void checkEllipsis() {
		Layout layout = bodyView.getLayout();
		if (layout == null) {
			return;
		}

		int linesCount = layout.getLineCount();
		if (linesCount == 0) {
			return;
		}

		// With a line cap, truncation shows up as an ellipsis on the last laid-out line, so only
		// that line is checked.
		int lastLineIndex = linesCount - 1;
		int lastLineEllipsisCount = layout.getEllipsisCount(lastLineIndex);

		// Posting defers the visibility change until after the layout callback has returned.
		readMoreView.post(() -> {
			updateReadMoreVisibility(lastLineEllipsisCount);
		});
	}

	private boolean hasMediaUrl(BasePost p) {
		if (p instanceof MediaPost) {
			return !TextUtils.isEmpty(((MediaPost) post).mediaUrl);
		}

		return false;
	}


	@Override
	public void onMarkupUrlClicked(TextMarkupUrl textMarkupUrl) {
		if (textMarkupUrl == null) {
			return;
		}

		if (listener != null && post != null) {
			listener.onUrlClicked(textMarkupUrl, post);
		}
	}

	public void setListener(PostView.PostActionListener listener) {
		this.listener = listener;
	}

	public void bind(@NonNull BasePost post) {
		this.post = post;

		// In search mode the body hides only when both highlighted and plain content are empty;
		// otherwise plain content alone decides.
		if ((viewConfig.isHighlightedPost && TextUtils.isEmpty(post.highlightedContent) && TextUtils.isEmpty(post.content))
		    || !(viewConfig.isHighlightedPost) && TextUtils.isEmpty(post.content)) {
			bodyView.setVisibility(View.GONE);
		} else {
			bodyView.setVisibility(View.VISIBLE);
			//show highlighted content
			if (viewConfig.isHighlightedPost && !TextUtils.isEmpty(post.highlightedContent)) {
				SpannableStringBuilder highlightedBody = TextMarkupHelper.buildHighlightedText(post.highlightedContent, context);
				bodyView.setText(highlightedBody);
			} else {
				int urlColor = ContextCompat.getColor(context, R.color.textWhiteFFColor);
				SpannableString templateString = new SpannableString(post.content);
				// Passing this as the URL listener routes markup link clicks to
				// onMarkupUrlClicked.
				TextMarkupHelper.applyMarkupUrls(templateString, post.markupUrls, urlColor, this, ResourcesCompat.getFont(context, R.font.roobert_light_pro), context);
				bodyView.setText(templateString);
			}
		}

		// Runs after the text is set so the line cap and ellipsis listener apply to the new
		// content.
		updateReadMoreState();

		if (post.getPostType() == PostType.MEDIA) {
			titleView.setVisibility(TextUtils.isEmpty(((MediaPost) post).title) ? View.GONE : View.VISIBLE);
			titleView.setText(((MediaPost) post).title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// Long text (100 characters or more) or any image picks the small light font; a
		// 99-character post without images gets the big regular one.
		boolean hasContent = !TextUtils.isEmpty(post.content) && post.content.length() >= 100;
		boolean hasImage = post.images != null && !post.images.isEmpty();
		if (hasContent || hasImage) {
			bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_post_body_small));
			bodyView.setTypeface(R.font.roobert_light_pro);
		} else {
			bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_post_body_big));
			bodyView.setTypeface(R.font.roobert_regular_pro);
		}
	}

	public void updateReadMoreState() {
		if (post == null) {
			return;
		}

		if (post.getPostType() == PostType.MEDIA) {
			// Removes a checkEllipsis listener left by an earlier non-media bind, so it cannot
			// override the visibility set below.
			bodyView.setOnLayoutFinishedListenerWeakReference(null);
			readMoreView.setVisibility(hasMediaUrl(post) ? View.VISIBLE : View.GONE);
			readMoreView.setPadding(
					DimensionUtils.dpToPx(16, context),
					DimensionUtils.dpToPx(5, context),
					DimensionUtils.dpToPx(16, context),
					DimensionUtils.dpToPx(7, context)
			);
			readMoreView.setBackgroundResource(R.drawable.media_extension_background);
			readMoreView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			readMoreView.setOnClickListener(this::onReadMoreMediaClicked);
		} else {
			readMoreView.setPadding(0, 0, 0, 0);
			readMoreView.setBackground(null);
			readMoreView.setGravity(Gravity.START);
			readMoreView.setOnClickListener(this::onReadMoreClicked);

			// Single-post mode, an already expanded post and admin posts show the full text.
			if (viewConfig.isOnePost || post.readMoreOpened || post.getPostType() == PostType.ADMIN) {
				bodyView.setMaxLines(Integer.MAX_VALUE);
			} else {
				// Regular posts are capped at 20 lines and promo posts at 5.
				bodyView.setMaxLines(post.getPostType() != PostType.PROMO ? 20 : 5);
				bodyView.setOnLayoutFinishedListenerWeakReference(this::checkEllipsis);
			}
		}
	}


}
