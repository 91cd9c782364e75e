/*
 * Adapter delegate that creates user rows as UserListItemView and binds them from a UserShort,
 * using a fixed set of display flags. Instances come only from UserItemBinderBuilder, since the
 * constructor is private: newBuilder fixes the title, the setters switch flags and attach
 * callbacks, and build copies them into final fields. A full bind sets the user, its relation
 * state and click handlers that forward to the optional listeners. A payload bind only refreshes
 * relation state.
 */
package app.userlist2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.ButtonWithState;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

public class ProgressItemBuilder extends AdapterDelegate {

    /**
     * Receives the row callbacks wired in bindUser: the view's button callback leads to
     * onButtonClick and its other callback to onUserClick, each with the bound user.
     */
    public interface UserItemClickListener {
        void onUserClick(UserShort user);
        void onButtonClick(UserShort user);
    }

    /**
     * When set, a click anywhere on the row view calls onFollow with the bound user.
     */
    public interface UserItemFollowListener {
        void onFollow(UserShort user);
    }

    /**
     * Collects title, flags and listeners. Every flag starts false and both listeners null until a
     * setter changes them, and each setter returns this for chaining.
     */
    public static class UserItemBinderBuilder {
        private final String title;
        private boolean showAvatar;
        private boolean showLocation;
        private boolean showAge;
        private boolean showRelation;
        private boolean showButton;
        private boolean showNote;
        private boolean showDistance;
        private ProgressItemBuilder.UserItemClickListener listener;
        private UserItemFollowListener followListener;

        public UserItemBinderBuilder(String title) {
            this.title = title;
        }

        public UserItemBinderBuilder setShowAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public UserItemBinderBuilder setShowDistance(boolean showDistance) {
            this.showDistance = showDistance;
            return this;
        }

        public UserItemBinderBuilder setShowLocation(boolean showLocation) {
            this.showLocation = showLocation;
            return this;
        }

        public UserItemBinderBuilder setShowAge(boolean showAge) {
            this.showAge = showAge;
            return this;
        }

        public UserItemBinderBuilder setShowRelation(boolean showRelation) {
            this.showRelation = showRelation;
            return this;
        }

        public UserItemBinderBuilder setShowButton(boolean showButton) {
            this.showButton = showButton;
            return this;
        }

        public UserItemBinderBuilder setShowNote(boolean showNote) {
            this.showNote = showNote;
            return this;
        }

        public UserItemBinderBuilder setListener(ProgressItemBuilder.UserItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UserItemBinderBuilder setFollowListener(UserItemFollowListener followListener) {
            this.followListener = followListener;
            return this;
        }

        /**
         * Copies the current settings into a new delegate, so later setter calls do not affect
         * delegates already built.
         */
        public ProgressItemBuilder build() {
            return new ProgressItemBuilder(
                    title,
                    showAvatar,
                    showLocation,
                    showAge,
                    showRelation,
                    showButton,
                    showNote,
                    showDistance,
                    listener,
                    followListener
            );
        }
    }

    /**
     * These settings are final and fixed at build time, so a delegate's layout and callbacks do
     * not change after construction.
     */
    private final UserItemFollowListener followListener;
    private final String title;
    private final boolean showAvatar;
    private final boolean showLocation;
    private final boolean showAge;
    private final boolean showRelation;
    private final boolean showButton;
    private final boolean showNote;
    private final boolean showDistance;
    private final UserItemClickListener listener;

    private ProgressItemBuilder(
            String title,
            boolean showAvatar,
            boolean showLocation,
            boolean showAge,
            boolean showRelation,
            boolean showButton,
            boolean showNote,
            boolean showDistance,
            UserItemClickListener listener,
            UserItemFollowListener followListener) {
        this.showAvatar = showAvatar;
        this.showLocation = showLocation;
        this.showAge = showAge;
        this.showRelation = showRelation;
        this.showButton = showButton;
        this.showNote = showNote;
        this.showDistance = showDistance;
        this.listener = listener;
        this.title = title;
        this.followListener = followListener;
    }

    public static UserItemBinderBuilder newBuilder(String title) {
        return new UserItemBinderBuilder(title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        // The holder must come from onCreateViewHolder and the item must be a UserShort, or the
        // casts throw ClassCastException.
        bindUser((UserViewHolder)holder, (UserShort)item, position, payloads);
    }

    public void bindUser(UserViewHolder holder, final UserShort user, int position, List payloads) {
        // A payload bind only refreshes relation state, and only when UserRowPayloads.ChangePayload is first.
        // ChangePayload2 or any other payload leaves the row unchanged.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof UserRowPayloads.ChangePayload) {
                holder.userView.updateRelationState(user);
            }
        } else {
            holder.userView.setUser(user);
            holder.userView.updateRelationState(user);
            // Without a follow listener this bind sets no row click handler.
            if (followListener != null) {
                holder.userView.setOnClickListener((view) -> {
                    onFollowClick(user, view);
                });
            }
            // Both callbacks are null when no click listener was given, and the button state
            // passed by the view is not forwarded to the listener.
            holder.userView.setListeners(
                    listener != null ? (state) -> {
                        onButtonClick(user, state);
                    } : null,
                    listener != null ? () -> { onUserClick(user); } : null
            );
        }
    }

    /**
     * Only reached when followListener is non-null, since the handler is installed only in that
     * case.
     */
    private void onFollowClick(UserShort user, View view) {
        followListener.onFollow(user);
    }

    private void onButtonClick(UserShort user, ButtonWithState.RelationButtonState state) {
        listener.onButtonClick(user);
    }

    private void onUserClick(UserShort user) {
        listener.onUserClick(user);
    }

    /**
     * Each call builds a fresh row view. The eighth argument is fixed to false and the rest come
     * from the builder settings, in this order.
     */
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent) {
        UserListItemView rowView = new UserListItemView(
                parent.getContext(),
                title,
                showAvatar,
                showLocation,
                showAge,
                showRelation,
                showButton,
                false,
                showNote,
                showDistance
        );
        return new UserViewHolder(rowView);
    }
}
