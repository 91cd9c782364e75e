/*
 * A recycler view delegate that draws each UserShort as a UserListItemView row. Builder collects
 * display flags and two optional listeners, and build() copies them into final fields, so every
 * row the delegate creates gets the same configuration. createViewHolder hands the flags to the
 * row view. bind sets the user, the relation state and callbacks that capture that row's user. A
 * bind with payloads keeps the callbacks from the last full bind.
 */
package useritems;

import android.view.ViewGroup;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

import app.thanks.AdapterDelegate;
import app.userlist2.UserViewHolder;

/**
 * Adapter delegate for the rows of a relations list (followers, followings, blocklist): the action
 * button changes the relation, the optional button opens the relation dialog and a tap on the row
 * opens the user. The flags and listeners are fixed when it is built.
 */
public class ProgressItemBuilder extends AdapterDelegate<UserShort, UserViewHolder> {

    /**
     * The callbacks of the row's two buttons. Each receives the user the row held at its last full
     * bind.
     */
    public interface ActionListener {
        void onProfileClick(UserShort user);

        void onRelationClick(UserShort user);
    }

    /**
     * Called on a tap on the row itself; when none is set, the row gets a null click listener.
     */
    public interface UserCallback {
        void onUserClick(UserShort user);
    }

    /**
     * Every flag defaults to false and both listeners to null until set.
     */
    public static class Builder {
        /**
         * This id is passed to every row view the delegate builds.
         */
        private final String userId;
        private boolean showAvatar;
        private boolean showStatus;
        private boolean ownProfile;
        private boolean showAbout;
        private boolean optionalButton;
        private boolean actionButton;
        private ActionListener listener;
        private UserCallback userCallback;

        /**
         * Only the id is required; each setter returns this, so the calls can be chained.
         */
        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder showAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder showStatus(boolean showStatus) {
            this.showStatus = showStatus;
            return this;
        }

        public Builder setOwnProfile(boolean ownProfile) {
            this.ownProfile = ownProfile;
            return this;
        }

        public Builder showAbout(boolean showAbout) {
            this.showAbout = showAbout;
            return this;
        }

        public Builder setOptionalButton(boolean optionalButton) {
            this.optionalButton = optionalButton;
            return this;
        }

        public Builder setActionButton(boolean actionButton) {
            this.actionButton = actionButton;
            return this;
        }

        public Builder setListener(ActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUserCallback(UserCallback userCallback) {
            this.userCallback = userCallback;
            return this;
        }

        /**
         * Every call makes a new delegate from the builder's current values. Changing the builder
         * later leaves delegates that were already built unchanged.
         */
        public ProgressItemBuilder build() {
            return new ProgressItemBuilder(this);
        }
    }

    private final String userId;
    private final boolean showAvatar;
    private final boolean showStatus;
    private final boolean ownProfile;
    private final boolean showAbout;
    private final boolean optionalButton;
    private final boolean actionButton;
    private final ActionListener listener;
    private final UserCallback userCallback;

    /**
     * Every builder value is copied into a final field, and the delegate keeps no reference to the
     * builder.
     */
    private ProgressItemBuilder(Builder builder) {
        this.userId = builder.userId;
        this.showAvatar = builder.showAvatar;
        this.showStatus = builder.showStatus;
        this.ownProfile = builder.ownProfile;
        this.showAbout = builder.showAbout;
        this.optionalButton = builder.optionalButton;
        this.actionButton = builder.actionButton;
        this.listener = builder.listener;
        this.userCallback = builder.userCallback;
    }

    /**
     * The row always shows the avatar; on one's own list the optional button is drawn as an icon.
     */
    @Override
    public UserViewHolder createViewHolder(ViewGroup parent) {
        // The optional flag is the follow button's (the row's action), the action flag the relation
        // menu button's, which opens the remove, block or unblock dialog.
        UserListItemView rowView = new UserListItemView(
                parent.getContext(),
                userId,
                actionButton,
                ownProfile,
                optionalButton,
                showStatus,
                showAbout,
                false,
                false,
                true
        );
        // bind reaches the row view through the holder's userView field.
        return new UserViewHolder(rowView);
    }

    /**
     * Rows are recycled, so a full bind must replace every callback that the previous user left on
     * the view.
     */
    @Override
    public void bind(UserViewHolder holder, final UserShort user, int position, List<Object> payloads) {
        // A payload bind only refreshes the relation button.
        if (!payloads.isEmpty()) {
            holder.userView.updateRelationState(user);
            return;
        }
        // A full bind sets the user data, then the relation state, then callbacks that capture
        // this user.
        holder.userView.setUser(user);
        holder.userView.updateRelationState(user);
        // Each lambda captures this bind's user, so a recycled row never reports the user it
        // showed before. Without an ActionListener both callbacks are null. The relation callback
        // ignores its state argument.
        holder.userView.setListeners(
                listener != null ? state -> listener.onRelationClick(user) : null,
                listener != null ? () -> listener.onProfileClick(user) : null
        );
        // The listener is set on every full bind, null included, so it always refers to the row's
        // current user.
        holder.userView.setOnClickListener(userCallback != null ? view -> userCallback.onUserClick(user) : null);
    }
}
