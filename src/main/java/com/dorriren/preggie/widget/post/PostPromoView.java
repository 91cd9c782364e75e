/*
 * Renders the promo strip of a post: an avatar, a title, a description and a button, filled from a
 * PromoPost according to its link type. The strip is hidden for single-post config, for posts that
 * are not promos, and for POST links. bindPost stores the post, picks the content for the link
 * type, and routes taps on the strip and button to the listener set through setPromoListener. The
 * button switches between a wide text form and a small square arrow form. applyMargins sets
 * vertical margins by post media type. Pixel sizes and corner shapes are computed once in the
 * constructor.
 */
package com.dorriren.preggie.widget.post;

import model.media.PostType2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.AvatarView;

import app.helpers.FamilyItemTypeMapper;

public class PostPromoView {
    private final View root;
    private final AvatarView avatar;
    private final TextView nameView;
    private final TextView aboutView;
    private final MaterialButton promoButton;
    private final PostViewConfig config;
    private final int buttonPaddingX;
    private final int buttonPaddingY;
    private final int iconPadding;
    private final int iconSize;
    private final int defaultMargin;
    private final int videoMargin;
    private final Context context;
    private final ShapeAppearanceModel buttonShape;
    private final ShapeAppearanceModel iconButtonShape;
    private PostView.PostActionListener promoListener;

    // saved promo
    public BasePost post;

    public PostPromoView(View root, PostViewConfig config) {
        this.root = root;
        this.config = config;
        context = root.getContext();
        avatar = root.findViewById(R.id.avatar);
        nameView = root.findViewById(R.id.name);
        aboutView = root.findViewById(R.id.about);
        promoButton = root.findViewById(R.id.promo_button);
        // Converted from dp once here. setCompactButton and applyMargins reuse these pixel values
        // on every bind instead of converting again.
        buttonPaddingX = DimensionUtils.dpToPx(16, context);
        buttonPaddingY = DimensionUtils.dpToPx(8, context);
        iconPadding = DimensionUtils.dpToPx(9, context);
        iconSize = DimensionUtils.dpToPx(24, context);
        defaultMargin = DimensionUtils.dpToPx(8, context);
        videoMargin = DimensionUtils.dpToPx(16, context);

        buttonShape = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, DimensionUtils.dpToPx(7, context))
                .build();

        iconButtonShape = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, DimensionUtils.dpToPx(5, context))
                .build();
    }

    /**
     * Does nothing until a listener is set. The cast holds because bindPost only installs the
     * click listener after confirming the post is a PromoPost.
     */
    private void dispatchPromoPressed(BasePost post, View itemView) {
        if (promoListener == null) return;

        promoListener.onPromoButtonPressed((PromoPost) post);
    }

    /**
     * true gives a wrap-content text button with no icon. false gives an iconSize square showing
     * the arrow icon. A width of WRAP_CONTENT marks the text form, so a call that asks for the
     * current form returns early. The layout's initial width therefore decides which first call
     * does any work. The button must sit in a ConstraintLayout for the cast to hold.
     */
    private void setCompactButton(boolean text) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) promoButton.getLayoutParams();
        if (text) {
            if (params.width == ConstraintLayout.LayoutParams.WRAP_CONTENT) return;

            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            promoButton.setIcon(null);
            promoButton.setPadding(buttonPaddingX, buttonPaddingY, buttonPaddingX, buttonPaddingY);
            promoButton.setShapeAppearanceModel(buttonShape);
        } else {
            if (params.width != ConstraintLayout.LayoutParams.WRAP_CONTENT) return;

            params.width = iconSize;
            params.height = iconSize;
            // The icon form clears the text. The text form does not set any text, so callers set
            // it afterwards.
            promoButton.setText(null);
            promoButton.setIconResource(R.drawable.ic_arrow_gray);
            promoButton.setPadding(iconPadding, 0, 0 , 0);
            promoButton.setShapeAppearanceModel(iconButtonShape);
        }
    }

    public void setPromoListener(PostView.PostActionListener promoListener) {
        this.promoListener = promoListener;
    }

    /**
     * Assumes root sits in a LinearLayout. VIDEO gives 16dp above and below, IMAGE and
     * MULTI_IMAGES give 0 above and 16dp below, and DEFAULT gives 8dp on both sides. Other types
     * leave the margins as they were.
     */
    public void applyMargins(PostType2 type) {
        if (root == null) return;;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        switch (type) {
            case VIDEO:
                params.topMargin = params.bottomMargin = videoMargin;
                break;
            case IMAGE:
            case MULTI_IMAGES:
                params.topMargin = 0;
                params.bottomMargin = videoMargin;
                break;
            case DEFAULT:
                params.topMargin = params.bottomMargin = defaultMargin;
                break;
        }
    }

    public void bindPost(BasePost post) {
        this.post = post;
        // The post is stored before this check, so it is kept even when the strip is hidden.
        if (config.isOnePost || !(post instanceof PromoPost) || ((PromoPost) post).linkType == PromoPost.LinkType.POST) {
            root.setVisibility(View.GONE);
            return;
        }

        PromoPost promo = (PromoPost) post;

        root.setVisibility(View.VISIBLE);
        // The lambda captures this bind's post, so each rebind installs a listener for the current
        // promo.
        final View.OnClickListener promoClickListener = v -> dispatchPromoPressed(post, v);

        switch (promo.linkType) {
            case OUTER_LINK:
                avatar.setVisibility(View.VISIBLE);
                avatar.setAvatarWithPlaceholder(null, R.drawable.ic_promo_link);

                nameView.setMaxLines(2);
                // Trimming makes a blank caption fall back to R.string.more. For example, "  "
                // trims to "", which shows the "more" string.
                String caption = promo.buttonCaption != null ? promo.buttonCaption.trim() : null;
                nameView.setText(TextUtils.isEmpty(caption)
                        ? context.getString(R.string.more)
                        : caption
                );

                if (TextUtils.isEmpty(promo.buttonDescription)) {
                    aboutView.setVisibility(View.GONE);
                } else {
                    aboutView.setVisibility(View.VISIBLE);
                    aboutView.setMaxLines(2);
                    aboutView.setText(promo.buttonDescription);
                }

                promoButton.setVisibility(View.VISIBLE);
                setCompactButton(false);

                root.setOnClickListener(promoClickListener);
                promoButton.setOnClickListener(promoClickListener);

                break;

            case PROFILE:
                avatar.setVisibility(View.VISIBLE);
                // PROFILE content comes from the post owner rather than from the promo's button
                // fields.
                UserShort user = post.owner;
                if (user == null) {
                    // The break skips setting the about visibility, the button and the click
                    // listeners, so those stay as the previous bind left them.
                    avatar.setAvatarUrl("", "", false);
                    nameView.setText(null);
                    aboutView.setText(null);
                    break;
                }

                avatar.setAvatar(user.avatar, FamilyItemTypeMapper.getAvatarText(user), true);
                nameView.setMaxLines(1);
                nameView.setText(user.getName());

                if (TextUtils.isEmpty(user.about)) {
                    aboutView.setVisibility(View.GONE);
                } else {
                    aboutView.setVisibility(View.VISIBLE);
                    aboutView.setMaxLines(3);
                    aboutView.setText(user.about);
                }

                promoButton.setVisibility(View.VISIBLE);
                setCompactButton(false);

                root.setOnClickListener(promoClickListener);
                promoButton.setOnClickListener(promoClickListener);

                break;

            case NOT_PERSONAL_AD:
                avatar.setVisibility(View.GONE);
                nameView.setMaxLines(2);
                // Unlike OUTER_LINK, the caption is used untrimmed and has no fallback text.
                nameView.setText(promo.buttonCaption);
                if (TextUtils.isEmpty(promo.buttonDescription)) {
                    aboutView.setVisibility(View.GONE);
                } else {
                    aboutView.setVisibility(View.VISIBLE);
                    aboutView.setMaxLines(2);
                    aboutView.setText(promo.buttonDescription);
                }

                // Without a promo URL, neither the button nor the strip responds to taps.
                if (TextUtils.isEmpty(promo.promoUrl)) {
                    promoButton.setVisibility(View.GONE);
                    promoButton.setOnClickListener(null);
                    root.setOnClickListener(null);
                } else {
                    promoButton.setVisibility(View.VISIBLE);
                    // Example: a buttonText of "Buy" gives a wrap-content text button reading
                    // "Buy". An empty or null buttonText gives the 24dp arrow icon.
                    setCompactButton(!TextUtils.isEmpty(promo.buttonText));
                    if (!TextUtils.isEmpty(promo.buttonText)) promoButton.setText(promo.buttonText);
                    promoButton.setOnClickListener(promoClickListener);
                    root.setOnClickListener(promoClickListener);
                }

                break;
        }
    }
}
