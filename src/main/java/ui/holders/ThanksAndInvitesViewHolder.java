/*
 * Binds a pair of profile cards showing thanks and invites counts, each with tier colors, an icon
 * and an animated ticker number. The constructor looks up the views, sets the ticker font and
 * routes taps on each card to the subjects passed in, carrying whatever data bind stored last.
 * bind swaps in new data and animates a count only when it differs from the previous bind. On the
 * user's own profile it shows an invite prompt instead of a zero invites count.
 */
package ui.holders;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileThanksAndInvites;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTier;
import com.dorriren.preggie.util.Result;
import com.robinhood.ticker.TickerView;

import app.datastore.ViewUtils;

import kotlin.Unit;

import io.reactivex.rxjava3.subjects.PublishSubject;

import com.jakewharton.rxbinding4.view.RxView;

public class ThanksAndInvitesViewHolder extends RecyclerView.ViewHolder {
    /**
     * Last bound data, read by the click mappings at tap time, so a tap carries the data from the
     * latest bind.
     */
    private ProfileThanksAndInvites thanksAndInvites;
    public MaterialCardView thanksCard;
    public MaterialCardView invitesCard;
    public TickerView thanksCount;
    public TickerView invitesCount;
    public TextView thanksLabel;
    public TextView invitesLabel;
    public ImageView thanksIcon;
    public ImageView invitesIcon;

    public ThanksAndInvitesViewHolder(View view, PublishSubject thanksAndInvitesClick, PublishSubject thanksAndInvitesTooltipClick) {
        super(view);
        thanksCard = view.findViewById(R.id.thanks_card);
        invitesCard = view.findViewById(R.id.invites_card);
        thanksCount = view.findViewById(R.id.count_thanks);
        invitesCount = view.findViewById(R.id.count_invites);
        thanksLabel = view.findViewById(R.id.login_text_thanks);
        invitesLabel = view.findViewById(R.id.login_text_invites);
        thanksIcon = view.findViewById(R.id.logo_thanks);
        invitesIcon = view.findViewById(R.id.logo_invites);

        // set fonts
        Typeface titilliumFont = ResourcesCompat.getFont(view.getContext(), R.font.titillium_regular);
        thanksCount.setTypeface(titilliumFont);
        invitesCount.setTypeface(titilliumFont);

        // Thanks-card taps go to thanksAndInvitesClick. The filter forwards only results whose
        // isPresent holds, so getOrThrow is reached only for those.
        RxView.clicks(thanksCard)
                .map(outcome -> {
                    return createThanksState(outcome);
                })
                .filter(outcome -> {
                    return (outcome.isPresent());
                })
                .map(outcome -> {
                    return outcome.getOrThrow();
                })
                .subscribeWith(thanksAndInvitesClick);

        // Invites-card taps go to the tooltip subject instead, through the same present-only
        // filter.
        RxView.clicks(invitesCard)
                .map(outcome -> {
                    return createInvitesState(outcome);
                })
                .filter(outcome -> {
                    return (outcome.isPresent());
                })
                .map(outcome -> {
                    return outcome.getOrThrow();
                })
                .subscribeWith(thanksAndInvitesTooltipClick);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Do nothing here
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops any running ticker animation once the row leaves the window; the checks
                // cover the public fields having been set to null.
                if (thanksCount != null) {
                    thanksCount.clearAnimation();
                }
                if (invitesCount != null) {
                    invitesCount.clearAnimation();
                }
            }
        });

    }

    /**
     * Both state builders ignore the click value and wrap the current thanksAndInvites, so they
     * differ only in which stream uses them.
     */
    private Result createInvitesState(Unit outcome) {
        return Result.of(thanksAndInvites);
    }

    private Result createThanksState(Unit outcome) {
        return Result.of(thanksAndInvites);
    }

    public void bind(ProfileThanksAndInvites newThanksAndInvites) {
        // Read before overwriting, because the animate flags compare against it.
        // newThanksAndInvites must be non-null, since it is dereferenced right away.
        ProfileThanksAndInvites oldThanksAndInvites = this.thanksAndInvites;
        this.thanksAndInvites = newThanksAndInvites;

        Context context = itemView.getContext();

        // Thanks
        ThanksAndInvitesTier thanksTier = newThanksAndInvites.getThanksTier();
        String thanksValue = String.valueOf(thanksTier.getCount());
        // First bind never animates; a change from 3 to 5 animates; 5 to 5 updates without
        // animation.
        boolean animateThanks = oldThanksAndInvites != null && oldThanksAndInvites.getThanksTier().getCount() != thanksTier.getCount();

        // resolveColor gets the tier's color along with a default color resource; the result
        // colors both the thanks count and its label.
        int thanksText = ViewUtils.resolveColor(itemView.getContext(), thanksTier.getTextColor(), R.color.text_color);
        thanksCount.setTextColor(thanksText);
        thanksLabel.setTextColor(thanksText);

        int thanksBackgroundColor = ViewUtils.resolveColor(itemView.getContext(), thanksTier.getBackgroundColor(), R.color.background_neutral);
        thanksCard.setCardBackgroundColor(thanksBackgroundColor);

        thanksCount.setText(thanksValue, animateThanks);

        // Invites
        ThanksAndInvitesTier invitesTier = newThanksAndInvites.getInvitesTier();
        // A zero invites count changes the layout only on the user's own profile; on other
        // profiles 0 is shown as a number.
        boolean invitesExist = invitesTier.getCount() > 0;
        String invitesValue = String.valueOf(invitesTier.getCount());

        int invitesTextColor = ViewUtils.resolveColor(itemView.getContext(), invitesTier.getTextColor(), R.color.text_color_alternate);
        invitesCount.setTextColor(invitesTextColor);

        int invitesBackgroundColor = ViewUtils.resolveColor(itemView.getContext(), invitesTier.getBackgroundColor(), R.color.accent_color);
        invitesCard.setCardBackgroundColor(invitesBackgroundColor);

        if (!invitesExist && newThanksAndInvites.isMyProfile()) {
            invitesCount.setVisibility(View.GONE);
            // setTextAppearance applies the style's own color and size, so the color and size are
            // set again afterwards to keep the tier color and 15sp.
            invitesLabel.setTextAppearance(com.dorriren.preggie.R.style.TextAppearance_Preggie_Headline4);
            invitesLabel.setTextColor(invitesTextColor );
            invitesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            invitesLabel.setText(context.getString(R.string.invite_new));
        }
        else {
            invitesCount.setVisibility(View.VISIBLE);
            // Computed here, so going from a hidden 0 to 2 still animates, because the old count 0
            // differs from the new one.
            boolean animateInvites = oldThanksAndInvites != null && oldThanksAndInvites.getInvitesTier().getCount() != invitesTier.getCount();
            invitesCount.setText(invitesValue, animateInvites);

            invitesLabel.setTextAppearance(com.dorriren.preggie.R.style.TextAppearance_Preggie_Body2);
            invitesLabel.setTextColor(invitesTextColor);
            invitesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            invitesLabel.setText(context.getString(R.string.invites));
        }

        // Set icons
        String imageUrlThanks = thanksTier.getImageUrlSmall();
        // Each icon loads from the tier's small image URL, with the drawable from getImageFallback
        // passed to loadImage as well.
        int thanksImage = thanksTier.getImageFallback().getThanksImage();
        ViewUtils.loadImage(thanksIcon, imageUrlThanks, thanksImage);

        String imageUrlInvites = invitesTier.getImageUrlSmall();
        int invitesImage = invitesTier.getImageFallback().getInvitesImage();
        ViewUtils.loadImage(invitesIcon, imageUrlInvites, invitesImage);
    }

}
