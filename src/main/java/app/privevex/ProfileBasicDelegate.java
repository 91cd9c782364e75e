/*
 * Binds a row of three profile buttons and routes their clicks to a ProfileEventListener.
 * createViewHolder inflates the layout and wires the click handlers once per holder.
 * bindViewHolder casts and forwards to bindButtons, which does a full bind when there are no
 * payloads. Otherwise it applies only the first payload, either the secondary button's enabled
 * state or the notification icon. A blacklisted profile hides all three buttons and shows the info
 * text instead.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import payloads.ButtonEnabledPayload;
import payloads.NotificationsPayload;
import app.profile.ProfileEventListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.profile.ProfileButtons;

import java.util.List;

import ui.holders.ButtonsViewHolder;

public class ProfileBasicDelegate extends AdapterDelegate {
    private final Context context;
    private final ProfileEventListener callbacks;

    public ProfileBasicDelegate(Context context, ProfileEventListener callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * Each of the three click handlers ignores the clicked view and calls one listener method with
     * no arguments; callbacks is used without a null check, so the delegate needs a non-null
     * listener before any click.
     */
    private void onFollowClicked(View view) {
        this.callbacks.onDismissClicked();
    }

    private void onMessageClicked(View view) {
        this.callbacks.onRefresh();
    }

    private void onNotificationsClicked(View view) {
        this.callbacks.onShareClicked();
    }

    /**
     * Picks one of three strings by follow state: FOLLOWED and REQUESTED each have their own, and
     * any other state gets the third. Does nothing if the holder has no secondary button.
     */
    private void bindFollowText(ButtonsViewHolder viewHolder, ProfileButtons data) {
        if (viewHolder.secondaryButton != null) {
            if (data.followButtonState == ProfileButtons.FollowButtonState.FOLLOWED) {
                viewHolder.secondaryButton.setText(this.context.getResources().getString(2131953582));
            } else if (data.followButtonState == ProfileButtons.FollowButtonState.REQUESTED) {
                viewHolder.secondaryButton.setText(this.context.getResources().getString(2131953581));
            } else {
                viewHolder.secondaryButton.setText(this.context.getResources().getString(2131953580));
            }
        }
    }

    /**
     * true picks the first of two icon resources and false the second; only the icon changes, not
     * visibility.
     */
    private void bindNotifications(ButtonsViewHolder viewHolder, boolean enabled) {
        viewHolder.materialButton.setIconResource(enabled ? 2131231588 : 2131231587);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position, List payloads) {
        bindButtons((ButtonsViewHolder) viewHolder, (ProfileButtons) data, position, payloads);
    }

    public void bindButtons(ButtonsViewHolder viewHolder, ProfileButtons data, int position, List payloads) {
        // payloads must not be null here. An empty list means a full rebind, and the enabled flag
        // is reset to true first, so a reused holder disabled by an earlier payload starts enabled
        // again.
        if (payloads.isEmpty()) {
            viewHolder.secondaryButton.setEnabled(true);
            // Returning early leaves the follow text and notification icon as a previous bind left
            // them; they are hidden, so this has no visible effect.
            if (data.isBlacklisted) {
                viewHolder.secondaryButton.setVisibility(View.GONE);
                viewHolder.primaryButton.setVisibility(View.GONE);
                viewHolder.materialButton.setVisibility(View.GONE);
                viewHolder.infoText.setVisibility(View.VISIBLE);
                return;
            }
            viewHolder.infoText.setVisibility(View.GONE);
            // The follow text is set only when the button is shown.
            viewHolder.secondaryButton.setVisibility(data.showFollowButton ? View.VISIBLE : View.GONE);
            if (data.showFollowButton) {
                bindFollowText(viewHolder, data);
            }
            if (data.showMessageButton) {
                viewHolder.primaryButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.primaryButton.setVisibility(View.GONE);
            }
            viewHolder.materialButton.setVisibility(View.VISIBLE);
            bindNotifications(viewHolder, data.postNotifications);
        } else if (payloads.get(0) instanceof ButtonEnabledPayload) {
            viewHolder.secondaryButton.setEnabled(((ButtonEnabledPayload) payloads.get(0)).enabled);
        } else if (payloads.get(0) instanceof NotificationsPayload) {
            bindNotifications(viewHolder, ((NotificationsPayload) payloads.get(0)).enabled);
        }
    }

    @Override
    public ButtonsViewHolder createViewHolder(ViewGroup parent) {
        // Listeners are set once per holder rather than on every bind; they read no item data, so
        // they stay valid when the holder is rebound to another item.
        ButtonsViewHolder viewHolder = new ButtonsViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559046, parent, false));
        viewHolder.secondaryButton.setOnClickListener(view -> onFollowClicked(view));
        viewHolder.primaryButton.setOnClickListener(view -> onMessageClicked(view));
        viewHolder.materialButton.setOnClickListener(view -> onNotificationsClicked(view));
        return viewHolder;
    }
}
