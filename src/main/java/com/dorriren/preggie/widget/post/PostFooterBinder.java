/*
 * Binds a post's footer: the like, bookmark, share and comment buttons, a thanks button when
 * config.isOnePost is set, and, in list mode, a comment-count label and up to three recent comment
 * previews. The constructor looks up every view once. bind(post) forgets the remembered toggle
 * states when the post id changes, rebinds click lambdas that capture the current post, and then
 * calls the update*State methods, which pulse an icon only when its state flips between two binds
 * of the same post. Clicks go to the PostActionListener given to setListener; for toggles, the
 * observable the listener returns is handed to the matching RequestDependImageView. Links inside
 * comment previews come back through onMarkupUrlClicked, tagged with the bound post id.
 */
package com.dorriren.preggie.widget.post;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.LastComment;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.widget.RequestDependImageView;

import java.util.List;

import app.helpers.TextMarkupHelper;
import app.ui.ShiftedImageSpan;

/**
 * Implements MarkupUrlListener so that this binder can be passed into TextMarkupHelper.applyMarkup
 * and receive taps on links inside comment text.
 */
public class PostFooterBinder implements TextMarkupHelper.MarkupUrlListener {

    private final Context context;
    private final ImageView commentIcon;
    private final ImageView shareIcon;
    private final RequestDependImageView bookmarkView;
    private final RequestDependImageView likeView;
    private final RequestDependImageView thanksView;
    private final View likeContainer;
    private final View shareContainer;
    private final View bookmarkContainer;
    private final View commentsContainer;
    private final TextView firstCommentText;
    private final TextView secondCommentText;
    private final TextView thirdCommentText;

    private final TextView commentsCountText;

    private final PostViewConfig config;

    private final View thanksContainer;

    /**
     * Stays null until setListener is called; every button handler checks for null before using
     * it.
     */
    private PostView.PostActionListener listener;
    /**
     * A null value means no state has been seen yet for the current post, so the first update
     * shows the state without animating; lastBookmarked and lastThanked follow the same rule.
     */
    private Boolean lastLiked;
    private Boolean lastBookmarked;
    private Boolean lastThanked;
    /**
     * Id of the post from the last bind; a change resets the three last* fields, and the id is
     * passed along with markup link clicks.
     */
    private String boundPostId;

    /**
     * Each running pulse is kept so that a new pulse on the same icon can cancel it first.
     */
    private AnimatorSet likeAnimator;
    private AnimatorSet thanksAnimator;
    private AnimatorSet bookmarkAnimator;

    /**
     * The parent must contain R.id.footer, and all other views are resolved inside it; bind
     * tolerates a null commentsCountText or commentsContainer.
     */
    public PostFooterBinder(View parent, PostViewConfig config) {
        View footer = parent.findViewById(R.id.footer);
        this.config = config;
        this.context = parent.getContext();

        commentIcon = footer.findViewById(R.id.footer_comment_btn);
        shareIcon = footer.findViewById(R.id.footer_share_btn);
        bookmarkView = footer.findViewById(R.id.footer_bookmark_btn);

        likeView = footer.findViewById(R.id.footer_like_btn);
        thanksView = footer.findViewById(R.id.footer_thanks_btn);
        thanksContainer = footer.findViewById(R.id.footer_thanks_container);
        likeContainer = footer.findViewById(R.id.footer_like_container);
        shareContainer = footer.findViewById(R.id.footer_share_container);
        bookmarkContainer = footer.findViewById(R.id.footer_bookmark_container);
        commentsContainer = footer.findViewById(R.id.footer_comments_container);
        firstCommentText = footer.findViewById(R.id.footer_first_comment);
        secondCommentText = footer.findViewById(R.id.footer_second_comment);
        thirdCommentText = footer.findViewById(R.id.footer_third_comment);
        commentsCountText = footer.findViewById(R.id.comments_count);

    }

    /**
     * Chooses which list to preview: in highlighted config, highlightedLastComments is preferred
     * and lastComments is the fallback; otherwise only lastComments is used. For example, if
     * isHighlightedPost is true, the highlighted list is empty and lastComments holds 2 items, two
     * plain previews are shown with highlightedMode false.
     */
    private void bindLastComments(BasePost post) {
        // Hides the section in highlighted config only when both lists are null or empty.
        if (config.isHighlightedPost
                && (post.highlightedLastComments == null || post.highlightedLastComments.isEmpty())
                && (post.lastComments == null || post.lastComments.isEmpty())
        ) {
            commentsContainer.setVisibility(View.GONE);
            return;
        }
        // Outside highlighted config, only lastComments decides whether the section is shown.
        if (!config.isHighlightedPost
                && (post.lastComments == null || post.lastComments.isEmpty())
        ) {
            commentsContainer.setVisibility(View.GONE);
            return;
        }
        commentsContainer.setVisibility(View.VISIBLE);
        boolean highlightedMode = false;
        List<LastComment> lastComments;
        if (config.isHighlightedPost
                && post.highlightedLastComments != null
                && !post.highlightedLastComments.isEmpty()) {
            lastComments = post.highlightedLastComments;
            highlightedMode = true;
        } else {
            lastComments = post.lastComments;
        }

        // The checks above guarantee at least one element here; the second and third rows are
        // toggled by list size, and any entries after the third are ignored.
        LastComment first = lastComments.get(0);
        firstCommentText.setText(buildCommentText(first, first.ownerLogin, first.ownerId, highlightedMode));

        if (lastComments.size() > 1) {
            LastComment second = lastComments.get(1);
            secondCommentText.setVisibility(View.VISIBLE);
            secondCommentText.setText(buildCommentText(second, second.ownerLogin, second.ownerId, highlightedMode));
        } else {
            secondCommentText.setVisibility(View.GONE);
        }

        if (lastComments.size() > 2) {
            LastComment third = lastComments.get(2);
            thirdCommentText.setVisibility(View.VISIBLE);
            thirdCommentText.setText(buildCommentText(third, third.ownerLogin, third.ownerId, highlightedMode));
        } else {
            thirdCommentText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "name " or "name i " (the i is swapped for an image icon) and then appends the
     * comment body. Returns null when the comment has neither text nor an image, which clears the
     * TextView it is set on. In highlighted mode, highlightedText is rendered through markup and
     * the name is not clickable; otherwise the name is bold and clickable and the content gets
     * link markup.
     */
    private Spanned buildCommentText(
            LastComment comment,
            CharSequence userName,
            String userId,
            boolean highlightedMode
    ) {
        // Falling back to a fixed name keeps the name span and the icon offsets below from
        // covering an empty range.
        if (TextUtils.isEmpty(userName)) {
            userName = "unknown";
        }
        // Which field counts as content depends on the mode: content in normal mode,
        // highlightedText in highlighted mode.
        boolean hasContent = (!highlightedMode && !TextUtils.isEmpty(comment.content))
                || (highlightedMode && !TextUtils.isEmpty(comment.highlightedText));
        boolean hasImage = comment.hasImage;
        if (!hasContent && !hasImage) {
            return null;
        }
        SpannableString user;
        if (hasImage) {
            // the "i" after the user name is replaced by an image icon
            user = new SpannableString(TextUtils.concat(userName, " i ").toString());
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_image_24);
            // The icon is 14dp converted to pixels; for example, a density of 3 gives a 42 px
            // square.
            int size = (int)(14 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            ShiftedImageSpan stickerSpan = new ShiftedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            stickerSpan.setScale(-0.05f);
            int len = userName.length();
            // For the name "anna" (length 4), the text is "anna i ", and the span covers index 5
            // to 6, which is exactly the "i".
            user.setSpan(stickerSpan,len + 1,len + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            user = new SpannableString(userName + " ");
        }
        // Returns before the clickable name span is added, so the name cannot be tapped in
        // highlighted mode.
        if (highlightedMode) {
            CharSequence highlighted = TextMarkupHelper.buildMarkupText(comment.highlightedText, context);
            return (Spanned) TextUtils.concat(user, highlighted);
        }

        // The span covers only the name; a tap reaches the listener only when the comment carries
        // a non-empty owner id.
        user.setSpan(new ColoredClickableSpan(null, false, Typeface.DEFAULT_BOLD) {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(userId)) {
                            listener.onCommentUserClicked(userId);
                        }
                    }
                },
                0,
                userName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // An image-only comment shows just the name and the icon.
        if (TextUtils.isEmpty(comment.content)) {
            return user;
        }

        SpannableString text = new SpannableString(comment.content);
        int color = ContextCompat.getColor(context, R.color.colorHighlight);
        // Styles the text in place from textMarkupUrls with colorHighlight; passing this as the
        // listener routes link taps to onMarkupUrlClicked.
        TextMarkupHelper.applyMarkup(
                text,
                comment.textMarkupUrls,
                color,
                this,
                ResourcesCompat.getFont(context, R.font.arimo_regular),
                context
        );
        return (Spanned) TextUtils.concat(user, text);
    }

    /**
     * Like the other handlers below, this forwards to the listener only when one is set; like,
     * bookmark and thanks also give the returned observable to their RequestDependImageView.
     */
    private void onThanksClicked(BasePost post, View view) {
        if (listener != null) {
            thanksView.setRequestObservable(listener.onPostThanksPressed(post));
        }
    }

    private void onLikeClicked(BasePost post, View view) {
        if (listener != null) {
            likeView.setRequestObservable(listener.onPostLikePressed(post));
        }
    }

    private void onShareClicked(BasePost post, View view) {
        if (listener != null) {
            listener.onPostSharePressed(post);
        }
    }

    private void onBookmarkClicked (BasePost post, View view) {
        if (listener != null) {
            bookmarkView.setRequestObservable(listener.onPostBookmarkPressed(post));
        }
    }

    /**
     * The compact handlers are wired to the icons in list mode instead of the containers, and they
     * do the same work as their full-mode counterparts.
     */
    private void onCompactLikeClicked(BasePost post, View view) {
        if (listener != null) {
            likeView.setRequestObservable(listener.onPostLikePressed(post));
        }
    }

    private void onCommentClicked(BasePost post, View view) {
        if (listener != null) {
            listener.onPostCommentButtonPressed(post);
        }
    }

    private void onCompactShareClicked(BasePost post, View view) {
        if (listener != null) {
            listener.onPostSharePressed(post);
        }
    }

    private void onCompactBookmarkClicked(BasePost post, View view) {
        if (listener != null) {
            bookmarkView.setRequestObservable(listener.onPostBookmarkPressed(post));
        }
    }

    private void onMoreCommentsClicked(BasePost post, View view) {
        if (listener != null) {
            listener.onPostMoreCommentsPressed(post);
        }
    }

    private void onCommentsContainerClicked(BasePost post, View view) {
        if (listener != null) {
            listener.onPostCommentsContainerPressed(post);
        }
    }

    @Override
    public void onMarkupUrlClicked(TextMarkupUrl textMarkupUrl) {
        if (listener != null) {
            listener.onFooterUrlClicked(textMarkupUrl, boundPostId);
        }
    }

    /**
     * Animates only when a previous state exists for this post and differs from the new one. The
     * pulse scales the icon to 1.1 and back (REVERSE, repeat 1), with 100 ms per leg, or about 200
     * ms in total.
     */
    public void updateBookmarkState(BasePost post) {
        boolean triggerAnimation = lastBookmarked != null && lastBookmarked != post.isBookmarked;
        bookmarkView.setSelected(post.isBookmarked);

        if (triggerAnimation) {
            if (bookmarkAnimator != null) {
                // A single-value ofFloat starts from the current scale, so the scale is reset to 1
                // before cancelling; this keeps an interrupted pulse from making the next one
                // start already enlarged.
                bookmarkView.setScaleX(1);
                bookmarkView.setScaleY(1);
                bookmarkAnimator.cancel();
            }
            ValueAnimator animX = ObjectAnimator.ofFloat(bookmarkView, "scaleX", 1.1f);
            animX.setRepeatMode(ValueAnimator.REVERSE);
            animX.setRepeatCount(1);
            ValueAnimator animY = ObjectAnimator.ofFloat(bookmarkView, "scaleY", 1.1f);
            animY.setRepeatMode(ValueAnimator.REVERSE);
            animY.setRepeatCount(1);

            bookmarkAnimator = new AnimatorSet();
            bookmarkAnimator.playTogether(animX, animY);
            bookmarkAnimator.setDuration(100);
            bookmarkAnimator.start();
        }

        // Remembered so that the next call can tell whether the state flipped.
        lastBookmarked = post.isBookmarked;
    }

    public void updateLikeState(BasePost post) {
        // Same flip-detection and pulse as updateBookmarkState, applied to the like icon.
        boolean triggerAnimation = lastLiked != null && lastLiked != post.isLiked;
        likeView.setSelected(post.isLiked);

        if (triggerAnimation) {
            if (likeAnimator != null) {
                likeView.setScaleX(1);
                likeView.setScaleY(1);
                likeAnimator.cancel();
            }
            ValueAnimator animX = ObjectAnimator.ofFloat(likeView, "scaleX", 1.1f);
            animX.setRepeatMode(ValueAnimator.REVERSE);
            animX.setRepeatCount(1);
            ValueAnimator animY = ObjectAnimator.ofFloat(likeView, "scaleY", 1.1f);
            animY.setRepeatMode(ValueAnimator.REVERSE);
            animY.setRepeatCount(1);

            likeAnimator = new AnimatorSet();
            likeAnimator.playTogether(animX, animY);
            likeAnimator.setDuration(100);
            likeAnimator.start();
        }

        lastLiked = post.isLiked;
    }

    public void updateThanksState(BasePost post) {
        // Outside single-post config this returns at once, so lastThanked stays null and the
        // thanks icon is never pulsed.
        if (!config.isOnePost) return;
        boolean triggerAnimation = lastThanked != null && lastThanked != post.isThanked;
        thanksView.setSelected(post.isThanked);

        if (triggerAnimation) {
            if (thanksAnimator != null) {
                thanksView.setScaleX(1);
                thanksView.setScaleY(1);
                thanksAnimator.cancel();
            }
            ValueAnimator animX = ObjectAnimator.ofFloat(thanksView, "scaleX", 1.1f);
            animX.setRepeatMode(ValueAnimator.REVERSE);
            animX.setRepeatCount(1);
            ValueAnimator animY = ObjectAnimator.ofFloat(thanksView, "scaleY", 1.1f);
            animY.setRepeatMode(ValueAnimator.REVERSE);
            animY.setRepeatCount(1);

            thanksAnimator = new AnimatorSet();
            thanksAnimator.playTogether(animX, animY);
            thanksAnimator.setDuration(100);
            thanksAnimator.start();
        }

        lastThanked = post.isThanked;

    }

    public void setListener(PostView.PostActionListener listener) {
        this.listener = listener;
    }

    public void bind(BasePost post) {
        // Resetting on an id change stops a reused view that now shows a different post from
        // pulsing icons when it first binds that post.
        if (!TextUtils.equals(boundPostId, post.id)) {
            boundPostId = post.id;
            lastBookmarked = null;
            lastLiked = null;
            lastThanked = null;
        }
        // Listeners are rebound on every bind because the lambdas capture the post; otherwise taps
        // would act on the previously bound post.
        bindClickListeners(config, post);

        if (config.isOnePost) {
            // Single-post mode shows the thanks container according to needThanks and leaves the
            // comment section alone.
            if (post.needThanks) {
                thanksContainer.setVisibility(View.VISIBLE);
            } else {
                thanksContainer.setVisibility(View.GONE);
            }
            updateThanksState(post);
        } else {
            PostType postType = post.getPostType();
            if (commentsCountText != null) {
                // The count label is shown only for posts that are not MEDIA or PROMO and have
                // more than 3 comments; for example, 5 comments shows the plural label for 5,
                // while 3 comments hides it.
                if (postType != PostType.MEDIA && postType != PostType.PROMO
                        && !config.isOnePost && post.getCommentsCount() > 3
                ) {
                    commentsCountText.setVisibility(View.VISIBLE);
                    commentsCountText.setText(context.getResources().getQuantityString(
                            R.plurals.last_comments_label,
                            post.getCommentsCount(),
                            post.getCommentsCount()
                    ));
                    commentsCountText.setOnClickListener(v -> {
                        onMoreCommentsClicked(post, v);
                    });
                } else {
                    commentsCountText.setVisibility(View.GONE);
                }
            }
            // The non-MEDIA visibility set here can be overridden to GONE by bindLastComments when
            // there are no comments.
            if (commentsContainer != null) {
                commentsContainer.setOnClickListener(v -> onCommentsContainerClicked(post, v));
                commentsContainer.setVisibility(
                        postType != PostType.MEDIA ? View.VISIBLE : View.GONE
                );
                if (postType != PostType.MEDIA) {
                    bindLastComments(post);
                }
            }
        }

        // Like and bookmark are updated in both modes, after the id check, so only real flips on
        // the same post animate.
        updateLikeState(post);
        updateBookmarkState(post);

    }


    /**
     * Full mode puts listeners on the containers, including thanks; compact mode puts them on the
     * icons, including the comment icon.
     */
    private void bindClickListeners(PostViewConfig config, BasePost post) {
        if (config.isOnePost) {
            thanksContainer.setOnClickListener(v -> onThanksClicked(post, v));
            likeContainer.setOnClickListener(v -> onLikeClicked(post, v));
            shareContainer.setOnClickListener(v -> onShareClicked(post, v));
            bookmarkContainer.setOnClickListener(v -> onBookmarkClicked(post, v));
        } else {
            likeView.setOnClickListener(v -> onCompactLikeClicked(post, v));
            commentIcon.setOnClickListener(v -> onCommentClicked(post, v));
            shareIcon.setOnClickListener(v -> onCompactShareClicked(post, v));
            bookmarkView.setOnClickListener(v -> onCompactBookmarkClicked(post, v));
        }
    }

}
