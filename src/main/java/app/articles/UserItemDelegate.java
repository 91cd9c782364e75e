/*
 * Configurable adapter delegate for user rows: display flags and a label, set through Builder, are
 * fixed into each UserListItemView at creation, and binding attaches the profile plus up to three
 * click streams. Taps on the main button, the optional button and the row itself each emit the
 * profile's user into their own subject, and a null subject leaves that tap unwired. A
 * UserButtonsPayload refreshes only the buttons, so button changes can skip a full rebind.
 */
package app.articles;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

import com.jakewharton.rxbinding4.view.RxView;
import payloads.UserButtonsPayload;
import app.userlist2.UserProfile;
import users.UserViewHolder;

public class UserItemDelegate extends com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<DiffableListItem, DiffableListItem, RecyclerView.ViewHolder> {
    /**
     * Display flags and label are read only in onCreateViewHolder, so they apply to every row this
     * delegate creates.
     */
    private final boolean showAvatar;
    private final boolean showLocation;
    private final boolean showAge;
    private final boolean showStatus;
    private final boolean showFollowButton;
    private final boolean showFlag;
    private final boolean showDivider;
    private final boolean showBadge;
    private final String label;
    /**
     * Each subject receives the user from its tap; null means that tap is not observed.
     */
    private final relays.ActionSubject buttonListener;
    private final relays.ActionSubject optionalButtonListener;
    private final relays.ActionSubject clickListener;

    /**
     * Copies every setting and shares the same subject instances, so both delegates feed the same
     * streams.
     */
    protected UserItemDelegate(UserItemDelegate source) {
        this.showAvatar = source.showAvatar;
        this.showLocation = source.showLocation;
        this.showAge = source.showAge;
        this.showStatus = source.showStatus;
        this.showFollowButton = source.showFollowButton;
        this.showFlag = source.showFlag;
        this.showDivider = source.showDivider;
        this.showBadge = source.showBadge;
        this.label = source.label;
        this.buttonListener = source.buttonListener;
        this.optionalButtonListener = source.optionalButtonListener;
        this.clickListener = source.clickListener;
    }

    /**
     * Eight booleans in a row: arguments must follow this exact order, since a swap still
     * compiles.
     */
    private UserItemDelegate(String label, boolean showAvatar, boolean showLocation, boolean showAge, boolean showStatus, boolean showFollowButton, boolean showFlag, boolean showDivider, boolean showBadge, relays.ActionSubject buttonListener, relays.ActionSubject optionalButtonListener, relays.ActionSubject clickListener) {
        this.showAvatar = showAvatar;
        this.showLocation = showLocation;
        this.showAge = showAge;
        this.showStatus = showStatus;
        this.showFollowButton = showFollowButton;
        this.showFlag = showFlag;
        this.showDivider = showDivider;
        this.showBadge = showBadge;
        this.label = label;
        this.buttonListener = buttonListener;
        this.optionalButtonListener = optionalButtonListener;
        this.clickListener = clickListener;
    }

    private void bindButtons(final UserProfile user, final UserViewHolder holder) {
        // Button state is refreshed before any subscription, so it is updated even without a
        // listener.
        holder.userView.updateButtons(user);
        if (buttonListener != null) {
            RxView.clicks(holder.userView.getButton())
                .doOnNext(u -> {
                    // Lets the view react to the tap before the user is emitted to subscribers.
                    holder.userView.onButtonClicked();
                })
                .map(u -> user.getUser())
                .subscribe(buttonListener);
        }
    }

    @Override
    protected boolean isForViewType(Object items, List items2, int position) {
        // Rows not holding a UserProfile are left to other delegates.
        return this.matchesItem((DiffableListItem) items, items2, position);
    }

    @Override
    protected void onBindViewHolder(Object items, RecyclerView.ViewHolder viewHolder, List payloads) {
        this.bindUser((UserProfile) items, (UserViewHolder) viewHolder, (List<Object>) payloads);
    }

    protected boolean matchesItem(DiffableListItem item, List<Object> items, int position) {
        return item instanceof UserProfile;
    }

    protected void bindUser(final UserProfile user, final UserViewHolder holder, List<Object> payloads) {
        // Only the first payload is checked; a non-empty list whose first entry is not
        // UserButtonsPayload updates nothing.
        if (!payloads.isEmpty()) {
            // Partial update: only the button state is rebound
            if (payloads.get(0) instanceof UserButtonsPayload) {
                bindButtons(user, holder);
            }
        } else {
            // Full bind: the view gets the profile and its distance, then each non-null subject is
            // wired.
            holder.userView.bind(user, user.getDistance());
            bindButtons(user, holder);
            if (clickListener != null) {
                // Each row tap emits the user of the profile bound last to this holder.
                RxView.clicks(holder.userView)
                    .map(u -> user.getUser())
                    .subscribe(clickListener);
            }
            if (optionalButtonListener != null) {
                RxView.clicks(holder.userView.getOptionalButton())
                    .doOnNext(u -> {
                        holder.userView.onButtonClicked();
                    })
                    .map(u -> user.getUser())
                    .subscribe(optionalButtonListener);
            }
        }
    }

    @Override
    protected UserViewHolder onCreateViewHolder(ViewGroup parent) {
        final Context context = parent.getContext();
        // The row view is built in code rather than inflated, taking all flags from this delegate.
        final UserListItemView itemView = new UserListItemView(context, this.label, this.showAvatar, this.showLocation, this.showAge, this.showStatus, this.showFollowButton, this.showFlag, this.showDivider, this.showBadge);
        return new UserViewHolder(itemView);
    }

    /**
     * Collects settings for UserItemDelegate; flags default to false and subjects to null until
     * set, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private final String label;
        private boolean showAvatar;
        private boolean showLocation;
        private boolean showStatus;
        private boolean showFollowButton;
        private boolean showFlag;
        private boolean showDivider;
        private boolean showAge;
        private boolean showBadge;
        private relays.ActionSubject buttonListener;
        private relays.ActionSubject optionalClickListener;
        private relays.ActionSubject clickListener;

        /**
         * The label is the only required value.
         */
        public Builder(String label) {
            this.label = label;
        }

        /**
         * Each call makes a new delegate from the current settings; the builder can be reused.
         */
        public UserItemDelegate build() {
            return new UserItemDelegate(this.label, this.showAvatar, this.showLocation, this.showAge, this.showStatus, this.showFollowButton, this.showFlag, this.showDivider, this.showBadge, this.buttonListener, this.optionalClickListener, this.clickListener);
        }

        /**
         * Feeds the main button's taps.
         */
        public Builder setButtonListener(relays.ActionSubject buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        /**
         * Feeds the optional button's taps, stored as the delegate's optionalButtonListener.
         */
        public Builder setOptionalClickListener(relays.ActionSubject optionalClickListener) {
            this.optionalClickListener = optionalClickListener;
            return this;
        }

        public Builder setShowAge(boolean showAge) {
            this.showAge = showAge;
            return this;
        }

        public Builder setShowFlag(boolean showFlag) {
            this.showFlag = showFlag;
            return this;
        }

        public Builder setShowAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder setShowFollowButton(boolean showFollowButton) {
            this.showFollowButton = showFollowButton;
            return this;
        }

        public Builder setShowStatus(boolean showStatus) {
            this.showStatus = showStatus;
            return this;
        }

        /**
         * Feeds taps on the whole row.
         */
        public Builder setClickListener(relays.ActionSubject clickListener) {
            this.clickListener = clickListener;
            return this;
        }
    }
}
