/*
 * Binds PostComment items into PostViewHolder rows of a RecyclerView and routes taps on them to a
 * CommentActionListener. bindComment, reached through onBindViewHolder, first decides whether the
 * comment stays collapsed. Otherwise bindCommentBody either applies only the partial updates
 * carried in payloads or fully rebinds the text, images, owner, actions and counters. Full binds
 * of ordinary comments also start the unread highlight and report the read through
 * CommentSelectListener. The like and thank animators are fields, so every row this delegate binds
 * shares them, and the avatar layout set in onCreateViewHolder feeds calculateImageSize later.
 */
package app.post.list;

import model.media.PostCommentState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.helpers.TextMarkupHelper;
import app.helpers.TimeFormatter;
import app.helpers.FamilyItemTypeMapper;
import payloads.ChangePayload;
import app.post.payload.LikeThankPayload;
import app.thanks.AdapterDelegate;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

public class CommentItemDelegate extends AdapterDelegate {
    /**
     * Read both at holder creation (allowMultiple) and during binding (allowImages, allowVideos,
     * caption). Holders that already exist keep the avatar layout they were created with.
     */
    private PostCommentState config;
    private final CommentActionListener listener;
    /**
     * Optional: highlightUnread checks it for null before reporting a read.
     */
    private final CommentSelectListener readListener;

    /**
     * Kept between binds so a new pulse can cancel the previous one. Because it lives on the
     * delegate, a new like pulse in one row cancels a pulse still running in another row.
     */
    private AnimatorSet likeAnimator;
    private AnimatorSet thankAnimator;

    public CommentItemDelegate(PostCommentState config, CommentActionListener listener, CommentSelectListener readListener) {
        this.listener = listener;
        this.config = config;
        this.readListener = readListener;
    }

    /**
     * Collapsed form: only the header strip stays visible, plus the dividers the comment asks for.
     * Body views keep whatever an earlier bind left in them, which does not show while
     * bodyContainer is GONE.
     */
    private void bindHiddenComment(PostViewHolder holder, PostComment comment) {
        holder.bodyContainer.setVisibility(View.GONE);
        holder.headerContainer.setVisibility(View.VISIBLE);
        holder.topBorder.setVisibility(comment.dividerTopEnabled ? View.VISIBLE : View.GONE);
        holder.bottomBorder.setVisibility(comment.dividerBottomEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * With non-empty payloads this is a partial update. LikeThankPayload refreshes the counters,
     * the optional pulses and the reply label colour, and ChangePayload rebinds the like and menu
     * actions of non-top comments. Otherwise every part of the row is rebound, because recycled
     * holders carry state from their previous comment. Example: payloads
     * [LikeThankPayload(animateLikes=true)] on a liked comment updates the count and pulses only
     * the like icon.
     */
    private void bindCommentBody(final PostViewHolder holder, PostComment comment, int pos, List<Object> payloads) {
        holder.bodyContainer.setVisibility(View.VISIBLE);
        holder.headerContainer.setVisibility(View.GONE);

        if (payloads != null && !payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof LikeThankPayload) {
                    LikeThankPayload submodelPayload = (LikeThankPayload) payload;
                    bindLikesAndThanks(holder, comment, submodelPayload.animateLikes, submodelPayload.animateThanks);
                    int color = comment.isLiked ? R.color.maroon : R.color.colorAccentLight;
                    holder.loginText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
                } else if (payload instanceof ChangePayload && !comment.isTopComment) {
                    bindActions(holder, comment);
                }
            }

            // Stops here so a counter change does not redo text, images or the unread highlight.
            return;
        }
        bindText(holder, comment);
        bindImages(holder, comment);
        bindOwner(holder, comment);

        // Complained comments show only the placeholder text and owner strip. Listeners are
        // cleared as well as hidden, so a recycled view cannot fire for this comment.
        if (comment.isComplained) {
            holder.actionsContainer.setVisibility(View.GONE);
            holder.replyButton.setVisibility(View.GONE);
            holder.replyButton.setOnClickListener(null);
            holder.footerView.setVisibility(View.GONE);
            holder.footerView.setOnClickListener(null);
            return;
        }

        if (comment.isTopComment) {
            holder.actionsContainer.setVisibility(View.GONE);

            // The reply button shows when the comment has a parent id, or when it has no
            // sub-comments (null or empty). A top comment without a parent id that already has
            // sub-comments gets no reply button.
            if (!TextUtils.isEmpty(comment.parentCommentId) || comment.subComments == null || comment.subComments.isEmpty()) {
                holder.replyButton.setVisibility(View.VISIBLE);
                holder.replyButton.setOnClickListener(v -> this.onTopCommentClick(comment, v));
            } else {
                holder.replyButton.setVisibility(View.GONE);
            }

        } else {
            holder.replyButton.setVisibility(View.GONE);
            holder.actionsContainer.setVisibility(View.VISIBLE);
            bindActions(holder, comment);
            // Only reached on full binds, so payload updates never restart the highlight or report
            // the read again.
            highlightUnread(holder, comment, pos);
            bindReplyButton(holder, comment);
            holder.loginText.setOnClickListener(v -> this.onReplyClick(comment, v));
        }

        holder.footerView.setVisibility(View.VISIBLE);
        bindLikesAndThanks(holder, comment, false, false);
        // The footer holding the counters is shown for top and ordinary comments alike.
        holder.footerView.setOnClickListener(v -> this.onRepliesClick(comment, v));
    }

    /**
     * Lays out up to three image slots: shareIcon, bookmarkIcon and thanksIcon hold the first,
     * second and third image, and ownerNoteText shows how many images are left over. Example: five
     * images fill all three slots with calculateImageSize squares and show "+2", while a single
     * image gets its own size from ImageUtils.
     */
    private void bindImages(final PostViewHolder holder, PostComment comment) {
        // Complained comments hide their images even when they have some. The listeners are
        // cleared so stale image taps from a recycled row cannot fire.
        if (comment.isComplained || comment.getImages().size() == 0) {
            holder.shareIcon.setVisibility(View.GONE);
            holder.bookmarkIcon.setVisibility(View.GONE);
            holder.thanksIcon.setVisibility(View.GONE);
            holder.ownerNoteText.setVisibility(View.GONE);
            holder.shareIcon.setOnClickListener(null);
            holder.bookmarkIcon.setOnClickListener(null);
            holder.thanksIcon.setOnClickListener(null);

            return;
        }
        if (comment.getImages().size() == 1) {
            holder.shareIcon.setVisibility(View.VISIBLE);
            holder.bookmarkIcon.setVisibility(View.GONE);
            holder.thanksIcon.setVisibility(View.GONE);
            holder.ownerNoteText.setVisibility(View.GONE);

            Image image = comment.getImage();
            // Width and height come back as a two-element array, size[0] and then size[1]. The
            // sub-comment flag is passed on to ImageUtils.
            int[] size = ImageUtils.getPostImageSize(holder.bodyContainer.getContext(), image, comment.isSubComment());
            int width = size[0];
            int height = size[1];
            setImageSize(holder.shareIcon, width, height);
            loadImage(holder.shareIcon, image, width, height);
            holder.shareIcon.setOnClickListener(v -> this.onSingleImageClick(comment, v));
        } else {
            holder.shareIcon.setVisibility(View.VISIBLE);
            holder.bookmarkIcon.setVisibility(View.VISIBLE);
            // min is at most 3 and only sets how many gaps are subtracted. The width is always
            // split three ways, so two images come out only slightly larger than three.
            int min = Math.min(3, comment.getImages().size());
            int calculateImageSize = calculateImageSize(holder, min);
            setImageSize(holder.shareIcon, calculateImageSize, calculateImageSize);
            setImageSize(holder.bookmarkIcon, calculateImageSize, calculateImageSize);
            loadImage(holder.shareIcon, comment.getImage(), calculateImageSize, calculateImageSize);
            loadImage(holder.bookmarkIcon, comment.getImages().get(1), calculateImageSize, calculateImageSize);
            holder.shareIcon.setOnClickListener(v -> this.onFirstImageClick(comment, v));
            holder.bookmarkIcon.setOnClickListener(v -> this.onSecondImageClick(comment, v));
            if (comment.getImages().size() > 2) {
                holder.thanksIcon.setVisibility(View.VISIBLE);
                setImageSize(holder.thanksIcon, calculateImageSize, calculateImageSize);
                loadImage(holder.thanksIcon, comment.getImages().get(2), calculateImageSize, calculateImageSize);
                holder.thanksIcon.setOnClickListener(v -> this.onThirdImageClick(comment, v));
                if (comment.getImages().size() > 3) {
                    holder.ownerNoteText.setVisibility(View.VISIBLE);
                    // Count beyond the three shown images, e.g. 7 images gives "+4".
                    holder.ownerNoteText.setText(String.format("+%s", comment.getImages().size() - 3));
                    return;
                }
                holder.ownerNoteText.setVisibility(View.GONE);
                return;
            }
            // Exactly two images: the third slot is hidden and its listener cleared.
            holder.thanksIcon.setVisibility(View.GONE);
            holder.thanksIcon.setOnClickListener(null);
            holder.ownerNoteText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the author strip: login or complaint title, avatar, status and note. A null owner is
     * replaced by a default user whose id is set to ownerId and is reported to Crashlytics, so the
     * row still binds. In that case avatar taps send this substitute user.
     */
    private void bindOwner(final PostViewHolder holder, PostComment comment) {
        final Resources res = holder.itemView.getResources();

        UserShort owner = comment.owner;
        if (owner == null) {
            owner = UserShort.getDefault();
            owner.id = comment.ownerId;
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("NULL comment owner " + comment.ownerId + " for comment " + comment.id));
        }

        // The badge shows only on the post author's own comment, and never on complained ones.
        holder.headerTitle.setVisibility(comment.isPostOwnersComment && !comment.isComplained ? View.VISIBLE : View.GONE);

        holder.timeText.setText(comment.isComplained ? res.getString(R.string.complain_socialmonkey_title) : owner.getLogin());
        // Effectively final copy for the lambda, since owner may have been reassigned above.
        final UserShort user = owner;
        View.OnClickListener listener = v -> onAvatarClick(user, holder, v);
        // The same listener serves the login text and the avatar, and both are cleared for
        // complained comments.
        holder.timeText.setOnClickListener(comment.isComplained ? null : listener);

        if (comment.isComplained) {
            holder.avatar.setAvatarWithPlaceholder(null, R.drawable.ic_avatar_account);
            holder.avatar.setOnClickListener(null);
        } else {
            holder.avatar.setAvatar(owner.avatar, FamilyItemTypeMapper.getInitials(owner), true);
            holder.avatar.setOnClickListener(listener);
        }

        // INVISIBLE rather than GONE, so the status view keeps its space in the layout.
        holder.userStatus.setVisibility(comment.isComplained ? View.INVISIBLE : View.VISIBLE);
        if (!comment.isComplained) {
            // The sixth argument is true when config.caption equals the owner's id.
            holder.userStatus.setStatus(
                owner.getPregnancy(), owner.getFetusesCount(), owner.getChildren(), owner.getDeceasedChildren(), owner.getRelations(),
                TextUtils.equals(config.caption, owner.id),
                owner.getSpecialStatuses(),
                null
            );
        }

        if (!TextUtils.isEmpty(owner.userNote) && !comment.isComplained) {
            holder.commentsText.setVisibility(View.VISIBLE);
            holder.commentsText.setText(owner.userNote);
        } else {
            holder.commentsText.setVisibility(View.GONE);
        }
    }

    /**
     * Body text: the complaint placeholder for complained comments, otherwise the comment text
     * with markup spans whose link taps go to onTextUrlClick. Empty text hides the view.
     */
    private void bindText(PostViewHolder holder, PostComment comment) {
        if (comment.isComplained) {
            holder.thanksText.setVisibility(View.VISIBLE);
            holder.thanksText.setText(holder.itemView.getResources().getString(R.string.complain_socialmonkey_body));
        } else {
            if (!TextUtils.isEmpty(comment.text)) {
                holder.thanksText.setVisibility(View.VISIBLE);
                Context context = holder.itemView.getContext();
                int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent);
                SpannableString text = new SpannableString(comment.text);
                TextMarkupHelper.applyMarkup(text, comment.textMarkupUrls, color, url -> this.onTextUrlClick(comment, url), ResourcesCompat.getFont(context, 2131296275), context);
                holder.thanksText.setText(text);
            } else {
                holder.thanksText.setVisibility(View.GONE);
            }
        }

        if (comment.isComplained) {
            holder.timestampText.setVisibility(View.GONE);
        } else {
            holder.timestampText.setVisibility(View.VISIBLE);
            // dateline is in seconds. Multiplying by the long literal gives milliseconds in long
            // arithmetic, e.g. 90 becomes 90000.
            holder.timestampText.setText(TimeFormatter.timeAgoFromMillis(holder.itemView.getContext(), comment.dateline * 1000L));
        }
    }


    /**
     * Shows or hides the reply label according to config.allowImages, and colours it maroon when
     * the comment is liked.
     */
    private void bindReplyButton(PostViewHolder holder, PostComment comment) {
        holder.loginText.setVisibility(config.allowImages ? View.GONE : View.VISIBLE);

        int color = comment.isLiked ? R.color.maroon : R.color.colorAccentLight;
        holder.loginText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
    }

    /**
     * tagText shows the combined total, and each icon appears only when its own count is non-zero;
     * e.g. 3 likes and 0 thanks shows "3" and the like icon, with no thanks badge. Pulses run only
     * when requested and only toward liked or thanked, so an unlike updates the counts without
     * animating.
     */
    private void bindLikesAndThanks(PostViewHolder holder, PostComment comment, boolean animateLikes, boolean animateThanks) {
        int likes = comment.likesCount;
        int thanks = comment.thanksCount;

        int counts = likes + thanks;

        holder.tagText.setText(String.valueOf(counts));
        holder.tagText.setVisibility(counts == 0 ? View.GONE : View.VISIBLE);
        holder.menuIcon.setVisibility(likes == 0 ? View.GONE : View.VISIBLE);
        holder.thanksBadge.setVisibility(thanks == 0 ? View.GONE : View.VISIBLE);

        if (animateLikes && comment.isLiked) {
            // Scale is reset before cancelling so an interrupted pulse does not leave the icon
            // enlarged.
            if (likeAnimator != null) {
                holder.menuIcon.setScaleX(1);
                holder.menuIcon.setScaleY(1);
                likeAnimator.cancel();
            }

            // Scales to 1.1 and back. One reverse repeat makes two 100 ms legs, about 200 ms in
            // all.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(holder.menuIcon, "scaleX", 1.1f);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setRepeatCount(1);

            ValueAnimator scaleY = ObjectAnimator.ofFloat(holder.menuIcon, "scaleY", 1.1f);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(1);

            likeAnimator = new AnimatorSet();
            likeAnimator.playTogether(scaleX, scaleY);
            likeAnimator.setDuration(100);
            likeAnimator.start();
        }

        if (animateThanks && comment.isThanked) {
            if (thankAnimator != null) {
                holder.thanksBadge.setScaleX(1);
                holder.thanksBadge.setScaleY(1);
                thankAnimator.cancel();
            }

            ValueAnimator scaleX = ObjectAnimator.ofFloat(holder.thanksBadge, "scaleX", 1.1f);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setRepeatCount(1);

            ValueAnimator scaleY = ObjectAnimator.ofFloat(holder.thanksBadge, "scaleY", 1.1f);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(1);

            thankAnimator = new AnimatorSet();
            thankAnimator.playTogether(scaleX, scaleY);
            thankAnimator.setDuration(100);
            thankAnimator.start();
        }
    }

    private void highlightUnread(final PostViewHolder holder, final PostComment comment, final int position) {
        // Reset to transparent first, because a recycled holder may still show an earlier
        // highlight.
        holder.bodyContainer.setBackgroundColor(0);
        // Runs over 2000 ms from tickle_me_pink to white. For example, at fraction 0.5 each H, S
        // and V value sits at the midpoint between the two colours.
        if (comment.isNotRead && !comment.isTopComment) {
            // Allocated once per highlight and reused on every frame; current is overwritten on
            // each update.
            final float[] from = new float[3];
            final float[] to = new float[3];
            final float[] current = new float[3];

            Color.colorToHSV(ContextCompat.getColor(holder.itemView.getContext(), R.color.tickle_me_pink), from);
            Color.colorToHSV(ContextCompat.getColor(holder.itemView.getContext(), R.color.white), to);

            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.setDuration(2000);

            // fade the background from the highlight colour to the normal one in HSV space
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    current[0] = from[0] + (to[0] - from[0]) * animator.getAnimatedFraction();
                    current[1] = from[1] + (to[1] - from[1]) * animator.getAnimatedFraction();
                    current[2] = from[2] + (to[2] - from[2]) * animator.getAnimatedFraction();
                    holder.bodyContainer.setBackgroundColor(Color.HSVToColor(current));
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Ends on transparent rather than the white end colour, so whatever lies
                    // behind the container shows through.
                    holder.bodyContainer.setBackgroundColor(0);
                }
            });
            anim.start();
            // The read is reported when the fade starts, not when it ends. It is reported again on
            // every full bind while isNotRead stays true.
            if (readListener != null) {
                readListener.onCommentRead(comment, position);
            }
        }
    }

    /**
     * nameText acts as the like button. It is hidden when config allows images or videos, when the
     * owner has relation 8, or when parentCommentOwnerBlacklistedMe is set. dateText always opens
     * the comment menu.
     */
    private void bindActions(PostViewHolder holder, final PostComment comment) {
        if (config.allowImages || config.allowVideos || (comment.owner != null && comment.owner.hasRelation(8)) || comment.parentCommentOwnerBlacklistedMe) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setOnClickListener(v -> this.onLikeClick(comment, holder, v));
        }

        holder.dateText.setOnClickListener(v -> this.onMenuClick(comment, v));
    }

    // size of one image when up to three share the row beside the avatar
    private int calculateImageSize(PostViewHolder holder, int imagesCountInRow) {
        // Available width is the screen width minus the item's start padding, the avatar block,
        // the gaps between images and the end padding, split three ways and capped at
        // image_graver_width. Example: a 1080 px screen with 0 padding, a 200 px avatar block,
        // three images with 16 px gaps and 24 px end padding gives (1080-200-32-24)/3 = 274 px
        // before the cap.
        int screenWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        int imageMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.q8);
        int paddingEnd = holder.itemView.getResources().getDimensionPixelSize(R.dimen.q12);
        int startMargin = holder.itemView.getPaddingLeft();
        int avatarMarginsWidth = holder.itemView.getResources().getDimensionPixelSize(R.dimen.q12) + holder.avatar.getMeasuredWidth()
            + holder.itemView.getResources().getDimensionPixelSize(R.dimen.thanks);

        // When the avatar has layout params, its left margin and declared width replace the
        // measured-width estimate. onCreateViewHolder changes both when allowMultiple is set.
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.avatar.getLayoutParams();
        if (layoutParams != null) {
            avatarMarginsWidth = layoutParams.leftMargin + holder.itemView.getResources().getDimensionPixelSize(R.dimen.thanks) + layoutParams.width;
        }

        return Math.min(
            (screenWidth - startMargin - avatarMarginsWidth - Math.max(0, imagesCountInRow - 1) * imageMargin - paddingEnd) / 3,
            holder.itemView.getResources().getDimensionPixelSize(R.dimen.image_graver_width));
    }

    /**
     * Writes into the view's existing layout params, so the view must already have them, as
     * inflated children do.
     */
    private void setImageSize(ImageView view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Asks ImageUtils for a URL matching the slot's pixel size, then Glide loads it with corners
     * rounded by avatar_corner_radius. Glide's into() replaces any earlier request on the same
     * ImageView, which keeps recycled rows from showing a late image from their previous comment.
     */
    private void loadImage(ImageView imageView, Image image, int width, int height) {
        String resizedUrl = ImageUtils.buildResizedUrl(image, width, height, imageView.getContext());

        Glide
            .with(imageView.getContext())
            .load(resizedUrl)
            .apply(ImageUtils.roundedRequestOptions(imageView.getResources().getDimensionPixelOffset(R.dimen.avatar_corner_radius)))
            .into(imageView);
    }

    private void onTopCommentClick(PostComment comment, View v) {
        listener.onTopCommentClicked(comment);
    }

    private void onReplyClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onReply(comment);
        }
    }

    private void onRepliesClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onRepliesClicked(comment);
        }
    }

    private void onSingleImageClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onImageClicked(comment, 0);
        }
    }

    private void onFirstImageClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onImageClicked(comment, 0);
        }
    }

    private void onSecondImageClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onImageClicked(comment, 1);
        }
    }

    private void onThirdImageClick(PostComment comment, View v) {
        if (listener != null) {
            listener.onImageClicked(comment, 2);
        }
    }

    private void onAvatarClick(UserShort user, PostViewHolder holder, View v) {
        if (listener != null) {
            // Stores a square thumbnail URL on the user object before passing it on, so the owner
            // or the default substitute is changed in place.
            user.thumbAvatar = ImageUtils.getSquareThumbUrl(user.avatar, holder.itemView.getContext());
            listener.onAvatarClicked(user);
        }
    }

    private void onTextUrlClick(PostComment comment, TextMarkupUrl url) {
        listener.onTextUrlClicked(url, comment);
    }

    private void onMenuClick(PostComment comment, View v) {
        if (listener == null) {
            return;
        }
        listener.onCommentMenu(comment);
    }

    private void onLikeClick(PostComment comment, PostViewHolder holder, View v) {
        if (listener != null) {
            // The position is read at tap time, so it reflects later inserts and removals. It is
            // NO_POSITION (-1) when the holder has no adapter position.
            listener.onLikeClicked(comment, holder.getBindingAdapterPosition());
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_comment, parent, false);

        PostViewHolder holder = new PostViewHolder(itemView);
        Resources resources = parent.getContext().getResources();

        if (config.allowMultiple) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.avatar.getLayoutParams();
            int sideSpacing = resources.getDimensionPixelSize(2131166385);

            layoutParams.height = resources.getDimensionPixelSize(R.dimen.message_avatar_size);
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.message_avatar_size);
            layoutParams.topMargin = DimensionUtils.dpToPx(10, parent.getContext());
            layoutParams.leftMargin = 0;
            holder.avatar.setLayoutParams(layoutParams);
            holder.itemView.setPadding(sideSpacing, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());

            ViewGroup.MarginLayoutParams progressBarLayoutParams = (ViewGroup.MarginLayoutParams) holder.progressBar.getLayoutParams();
            progressBarLayoutParams.leftMargin = resources.getDimensionPixelOffset(2131166384);
            holder.progressBar.setLayoutParams(progressBarLayoutParams);
        }

        return holder;
    }

    /**
     * Entry point for every bind. A missing owner is reported here, and bindOwner substitutes a
     * default user if the body is bound.
     */
    public void bindComment(PostViewHolder holder, PostComment comment, int pos, List<Object> payloads) {
        UserShort owner = comment.owner;
        if (owner == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("comment " + comment.id + " hasn't owner " + comment.ownerId));
        }

        // comments of owners with relation 4 stay collapsed until revealed
        if (owner != null && owner.hasRelation(4) && !comment.isRevealed) {
            bindHiddenComment(holder, comment);
        } else {
            bindCommentBody(holder, comment, pos, payloads);
        }

        // For each TAG markup URL, onTagClicked is called with source "ONE_POST" on every bind,
        // payload binds included, without any tap.
        if (comment.textMarkupUrls != null && !comment.textMarkupUrls.isEmpty()) {
            for (TextMarkupUrl url : comment.textMarkupUrls) {
                if (TextMarkupUrl.Type.TAG.equals(url.type) && listener != null) {
                    listener.onTagClicked(url, "ONE_POST");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int pos, List payloads) {
        // The casts assume the adapter routes only PostComment items to holders made by this
        // delegate.
        bindComment((PostViewHolder) holder, (PostComment) item, pos, payloads);
    }

    /**
     * Callbacks for taps on a comment row. Image indices are zero-based slot numbers from 0 to 2,
     * and onLikeClicked receives the adapter position at tap time.
     */
    public interface CommentActionListener {

        void onCommentMenu(PostComment comment);

        void onTextUrlClicked(TextMarkupUrl url, PostComment comment);

        void onReply(PostComment comment);

        void onTagClicked(TextMarkupUrl url, String source);

        void onLikeClicked(PostComment comment, int position);

        void onRepliesClicked(PostComment comment);

        void onTopCommentClicked(PostComment comment);

        void onImageClicked(PostComment comment, int imagePosition);

        void onAvatarClicked(UserShort user);
    }

    /**
     * Notified, with the bind position, when an unread comment's highlight starts.
     */
    public interface CommentSelectListener {
        void onCommentRead(PostComment comment, int pos);
    }
}
