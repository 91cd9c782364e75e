/*
 * Fills in a post's header: avatars, title and subtitle lines, status badge, pinned icon and menu
 * button, using one of three layouts (promo post, channel post showing the group above the owner,
 * or plain owner post). bind replaces a null owner with a default user on the post itself and
 * stops early if the layout has no title view. It then runs bindPinned, sets up the menu,
 * bindAvatars and bindTitle; bindTitle first calls bindLayout, which re-anchors the
 * ConstraintLayout constraints so the status badge follows whichever line shows the owner. Taps on
 * the menu, the header and the promo helper are sent to the PostActionListener given to
 * setListener.
 */
package com.dorriren.preggie.widget.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.UserStatusView;

import androidx.core.content.res.ResourcesCompat;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;

public class PostHeaderBinder {

    /**
     * Also serves as the source of the Context for resources and strings.
     */
    private final View headerView;

    private final AvatarView singleAvatar;
    private final Button menuButton;
    private final ImageView pinnedIcon;
    private final AvatarView groupAvatar;
    private final AvatarView ownerAvatar;
    private final View avatarDivider;
    private final TextView titleText;
    private final TextView subtitleText;
    private final UserStatusView statusView;
    /**
     * Loaded once here and drawn to the left of the subtitle for posts that are not public.
     */
    private final Drawable lockIcon;

    private final PostViewConfig config;

    private PostView.PostActionListener listener;

    /**
     * The parent must contain R.id.header; every other view is looked up inside it.
     */
    public PostHeaderBinder(View parent, PostViewConfig config) {
        headerView = parent.findViewById(R.id.header);
        this.config = config;
        pinnedIcon = headerView.findViewById(R.id.header_pinned);
        menuButton = headerView.findViewById(R.id.header_menu);
        groupAvatar = headerView.findViewById(R.id.header_avatar_club);
        ownerAvatar = headerView.findViewById(R.id.header_avatar_owner);
        avatarDivider = headerView.findViewById(R.id.avatar_divider);
        singleAvatar = headerView.findViewById(R.id.header_avatar);
        titleText = headerView.findViewById(R.id.header_title);
        subtitleText = headerView.findViewById(R.id.header_subtitle);
        statusView = headerView.findViewById(R.id.header_status);
        lockIcon = ContextCompat.getDrawable(getContext(), R.drawable.vector_ic_lock_post);
    }

    public void setListener(PostView.PostActionListener listener) {
        this.listener = listener;
    }

    public void bind(BasePost post) {
        // Writes the default owner into the post itself, so later code, including click handlers
        // that run afterwards, can dereference owner.
        if (post.owner == null) {
            post.owner = UserShort.getDefault();
        }
        // Without a title view the header is not bound at all; everything below assumes the header
        // views exist.
        if (titleText == null) return;
        bindPinned(post);
        PostType postType = post.getPostType();
        // The menu is hidden for ADMIN posts and in single-post config.
        menuButton.setVisibility(postType == PostType.ADMIN || config.isOnePost ? View.GONE : View.VISIBLE);
        menuButton.setOnClickListener(v -> onMenuClicked(post, v));

        bindAvatars(post);
        bindTitle(post);
        // The header tap listener is attached only when the post view is not public.
        if (config != null && !config.isPublicPost) {
            headerView.setOnClickListener(v -> onHeaderClicked(post, v));
        }
    }

    private void onMenuClicked(BasePost post, View v) {
        if (listener != null) {
            listener.onPostMenuPressed(post);
        }
    }

    /**
     * Opens the group when the header shows a channel for a non-promo post; otherwise it fills in
     * the owner's square thumbnail URL before reporting the user tap.
     */
    private void onHeaderClicked(BasePost post, View v) {
        if (listener == null) return;
        if (post.needShowChannelInHeader && post.group != null && post.getPostType() != PostType.PROMO) {
            listener.onPostGroupPressed(post.group);
        } else if (post.owner != null) {
            post.owner.thumbAvatar = ImageUtils.getSquareThumbUrl(post.owner.avatar, getContext());
            listener.onUserClicked(post);
        }
    }

    /**
     * Title and subtitle per case. Promo: the owner login over the promo label, optionally with a
     * clickable helper. Public: the group title over the owner login for channel posts, or
     * otherwise the owner login over the post locality, falling back to the owner's locality.
     * Restricted: the owner login over a lock icon and a followers or friends label.
     */
    private void bindTitle(BasePost post) {
        bindLayout(post);
        if (post.getPostType() == PostType.PROMO) {
            // The cast relies on a PROMO post type always coming from a PromoPost instance.
            final PromoPost promo = (PromoPost) post;
            titleText.setText(promo.owner.getLogin());
            subtitleText.setCompoundDrawables(null, null, null, null);
            String promoLabelText = getContext().getString(R.string.promo_label);
            // The helper link is added only when the post asks for it and the link type is not
            // NOT_PERSONAL_AD.
            if (post.needHeaderPromotionHelper && promo.linkType != PromoPost.LinkType.NOT_PERSONAL_AD) {
                String helperText = getContext().getString(R.string.string_promo_helper);
                try {
                    ColoredClickableSpan promoHelperSpan =
                            new ColoredClickableSpan(
                                    getContext().getColor(R.color.colorHighlight),
                                    false,
                                    ResourcesCompat.getFont(getContext(), R.font.arimo_regular)
                            ) {
                                @Override
                                public void onClick(View widget) {
                                    if (listener != null) {
                                        listener.onPromoHelperPressed();
                                    }
                                }
                            };


                    SpannableString labelStringSpan = new SpannableString(promoLabelText + helperText);
                    // The span runs from two characters past the label to the end of the combined
                    // text; for example, a 5-character label plus a 10-character helper gives a
                    // span from 7 to 15.
                    labelStringSpan.setSpan(
                            promoHelperSpan,
                            promoLabelText.length() + 2,
                            promoLabelText.length() + helperText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    subtitleText.setText(labelStringSpan);
                } catch (RuntimeException ignored) {
                    subtitleText.setText(promoLabelText);
                }
            } else {
                subtitleText.setText(promoLabelText);
            }
        } else {
            if (post.accessLevel == BasePost.AccessLevel.PUBLIC) {
                subtitleText.setCompoundDrawables(null, null, null, null);
                if (post.needShowChannelInHeader && post.group != null) {
                    titleText.setText(post.group.title);
                    subtitleText.setText(post.owner.getLogin());
                } else {
                    titleText.setText(post.owner.getLogin());
                    if (!TextUtils.isEmpty(post.locality)) {
                        subtitleText.setText(post.locality);
                    } else {
                        subtitleText.setText(post.owner.locality);
                    }
                }
            } else {
                titleText.setText(post.owner.getLogin());
                // Uses the drawable's intrinsic size; the other branches clear the icon again with
                // null drawables.
                subtitleText.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                subtitleText.setText(post.accessLevel == BasePost.AccessLevel.FOLLOWERS
                        ? R.string.post_label_followers
                        : R.string.post_label_friends
                );
            }
        }
    }

    /**
     * Promo posts hide the status badge and end both text lines at the pinned icon; other posts
     * anchor the badge after the owner line and cap that line at the badge.
     */
    private void bindLayout(BasePost post) {
        updateTopMargin(post);
        ConstraintLayout.LayoutParams titleLp =
                (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        ConstraintLayout.LayoutParams subtitleLp =
                (ConstraintLayout.LayoutParams) subtitleText.getLayoutParams();
        ConstraintLayout.LayoutParams statusLp =
                (ConstraintLayout.LayoutParams) statusView.getLayoutParams();

        if (post.getPostType() == PostType.PROMO) {
            statusView.setVisibility(View.GONE);
            titleLp.endToStart = pinnedIcon.getId();
            subtitleLp.endToStart = pinnedIcon.getId();

            titleText.setLayoutParams(titleLp);
            subtitleText.setLayoutParams(subtitleLp);
            statusView.setLayoutParams(statusLp);
        } else {
            statusView.setVisibility(View.VISIBLE);
            // the status badge follows whichever line shows the post owner
            if (post.accessLevel == BasePost.AccessLevel.PUBLIC
                    && post.group != null
                    && post.needShowChannelInHeader
            ) {
                subtitleLp.endToStart = statusView.getId();
                titleLp.endToStart = pinnedIcon.getId();
                statusLp.startToEnd = subtitleText.getId();
                statusLp.topToTop = subtitleText.getId();
                statusLp.bottomToBottom = subtitleText.getId();
            } else {
                subtitleLp.endToStart = pinnedIcon.getId();
                titleLp.endToStart = statusView.getId();
                statusLp.startToEnd = titleText.getId();
                statusLp.topToTop = titleText.getId();
                statusLp.bottomToBottom = titleText.getId();
            }

            // The params are reassigned so that the changed constraints take effect on the next
            // layout.
            titleText.setLayoutParams(titleLp);
            subtitleText.setLayoutParams(subtitleLp);
            statusView.setLayoutParams(statusLp);

            bindStatus(post);
        }
    }

    /**
     * Passes the owner's family and status fields, along with a flag that is true when the post's
     * ownerId equals config.currentUserId.
     */
    private void bindStatus(BasePost post) {
        statusView.setStatus(
                post.owner.getPregnancy(),
                post.owner.getFetusesCount(),
                post.owner.getChildren(),
                post.owner.getDeceasedChildren(),
                post.owner.getRelations(),
                TextUtils.equals(post.ownerId, config.currentUserId),
                post.owner.getSpecialStatuses(),
                post.owner.userNote
        );
    }

    /**
     * The subtitle's top margin is 0 for non-promo posts that have a group and 2dp otherwise (4 px
     * at density 2). It only edits the params object; bindLayout applies it through
     * setLayoutParams afterwards.
     */
    private void updateTopMargin(BasePost post) {
        ConstraintLayout.LayoutParams subtitleLp =
                (ConstraintLayout.LayoutParams) subtitleText.getLayoutParams();
        int normalMargin = DimensionUtils.dpToPx(2, getContext());
        int margin = post.getPostType() != PostType.PROMO && post.group != null
                ? 0
                : normalMargin;

        subtitleLp.topMargin = margin;
    }

    /**
     * Promo and plain posts use the single avatar; channel posts show the group avatar, the
     * divider and the owner avatar instead.
     */
    private void bindAvatars(BasePost post) {
        if (post.getPostType() == PostType.PROMO) {
            groupAvatar.setVisibility(View.GONE);
            avatarDivider.setVisibility(View.GONE);
            ownerAvatar.setVisibility(View.GONE);
            singleAvatar.setVisibility(View.VISIBLE);
            singleAvatar.setAvatar(
                    post.owner.avatar,
                    FamilyItemTypeMapper.formatUserName(post.owner),
                    true
            );
        } else if (post.needShowChannelInHeader && post.group != null) {
            groupAvatar.setVisibility(View.VISIBLE);
            avatarDivider.setVisibility(View.VISIBLE);
            ownerAvatar.setVisibility(View.VISIBLE);
            singleAvatar.setVisibility(View.GONE);
            groupAvatar.setAvatar(
                    post.group.avatar,
                    FamilyItemTypeMapper.formatTitle(post.group.title),
                    false
            );
            ownerAvatar.setAvatar(
                    post.owner.avatar,
                    FamilyItemTypeMapper.formatUserName(post.owner),
                    true
            );
        } else {
            groupAvatar.setVisibility(View.GONE);
            avatarDivider.setVisibility(View.GONE);
            ownerAvatar.setVisibility(View.GONE);
            singleAvatar.setVisibility(View.VISIBLE);
            singleAvatar.setAvatar(
                    post.owner.avatar,
                    FamilyItemTypeMapper.formatUserName(post.owner),
                    true
            );
        }
    }

    /**
     * Public and null-safe, so it can be called on its own to refresh only the pin state.
     */
    public void bindPinned(BasePost post) {
        if (pinnedIcon != null && post != null) {
            pinnedIcon.setVisibility(post.isPinned ? View.VISIBLE : View.GONE);
        }
    }

    private Context getContext() {
        return headerView.getContext();
    }

}
