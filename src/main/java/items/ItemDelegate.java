/*
 * Adapter delegate for rows of a user list. isForViewType accepts UserProfile items,
 * onCreateViewHolder builds a UserListItemView from the builder's flags, and onBindViewHolder
 * fills the view and wires both relays. Instances come from the Builder. The protected copy
 * constructor lets a subclass keep the source's settings and relays while overriding isUser to
 * narrow which items it takes.
 */
package items;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

import app.articles.DiffableListItem;
import app.userlist2.UserProfile;
import app.userlist2.UserViewHolder;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * One user row drawn by UserListItemView. A tap on the row sends the user to the tap relay, a tap
 * on the relation button sends it to the long-tap relay; the Builder picks the parts shown.
 */
public class ItemDelegate extends AbsListItemAdapterDelegate {

    private final String currentUserId;
    private final boolean withAvatar;
    private final boolean withTitle;
    private final boolean withSubtitle;
    private final boolean withBadge;
    private final boolean withDivider;
    /**
     * Raw PublishSubject that receives the tapped row's user; when null, rows get no click
     * listener.
     */
    private final PublishSubject tapRelay;
    /**
     * When null, the row view is also built without the relation button.
     */
    private final PublishSubject longTapRelay;

    /**
     * Copies the settings and shares the same relays with the source.
     */
    protected ItemDelegate(ItemDelegate source) {
        this(source.currentUserId, source.withAvatar, source.withTitle, source.withSubtitle, source.withBadge,
                source.withDivider, source.tapRelay, source.longTapRelay);
    }

    private ItemDelegate(String currentUserId, boolean withAvatar, boolean withTitle, boolean withSubtitle,
                         boolean withBadge, boolean withDivider, PublishSubject tapRelay, PublishSubject longTapRelay) {
        this.currentUserId = currentUserId;
        this.withAvatar = withAvatar;
        this.withTitle = withTitle;
        this.withSubtitle = withSubtitle;
        this.withBadge = withBadge;
        this.withDivider = withDivider;
        this.tapRelay = tapRelay;
        this.longTapRelay = longTapRelay;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // Casts every list item to DiffableListItem, so an item of another type throws
        // ClassCastException here.
        return isUser((DiffableListItem) item, items, position);
    }

    /**
     * Hook for subclasses. Here only the item's type decides; items and position are ignored.
     */
    protected boolean isUser(DiffableListItem item, List items, int position) {
        return item instanceof UserProfile;
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        final UserProfile user = (UserProfile) item;
        final UserListItemView userView = ((UserViewHolder) viewHolder).userView;
        // A non-empty payload list is a partial rebind: setUser is skipped, and only the relation
        // state and listeners are refreshed.
        if (payloads.isEmpty()) {
            userView.setUser(user);
        }
        userView.updateRelationState(user);
        // Listeners are set on every bind because views are recycled. Each lambda captures this
        // bind's user, and a null relay clears the previous listener.
        userView.setListeners(
                longTapRelay != null ? state -> longTapRelay.onNext(user.getUser()) : null,
                null);
        userView.setOnClickListener(tapRelay != null ? v -> tapRelay.onNext(user.getUser()) : null);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The relation button shows only with a long-tap relay; the about line is the subtitle and
        // the status strip is the badge.
        UserListItemView userView = new UserListItemView(parent.getContext(), currentUserId,
                false, false, longTapRelay != null, withBadge, withSubtitle, !withTitle, false, true);
        // Full width and content height; the params are set here because the view is built in
        // code.
        userView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserViewHolder(userView);
    }

    /**
     * Every part is off and both relays are unset until chosen.
     */
    public static class Builder {
        private final String currentUserId;
        private boolean withAvatar;
        private boolean withTitle;
        private boolean withSubtitle;
        private boolean withBadge;
        private boolean withDivider;
        private PublishSubject tapRelay;
        private PublishSubject longTapRelay;

        public Builder(String currentUserId) {
            this.currentUserId = currentUserId;
        }

        public Builder withAvatar(boolean withAvatar) {
            this.withAvatar = withAvatar;
            return this;
        }

        public Builder withTitle(boolean withTitle) {
            this.withTitle = withTitle;
            return this;
        }

        public Builder withSubtitle(boolean withSubtitle) {
            this.withSubtitle = withSubtitle;
            return this;
        }

        public Builder withBadge(boolean withBadge) {
            this.withBadge = withBadge;
            return this;
        }

        public Builder withDivider(boolean withDivider) {
            this.withDivider = withDivider;
            return this;
        }

        /**
         * The subject is kept as given, and built delegates share it, so events reach whoever
         * subscribes to the caller's subject.
         */
        public Builder onTap(PublishSubject tapRelay) {
            this.tapRelay = tapRelay;
            return this;
        }

        public Builder onLongTap(PublishSubject longTapRelay) {
            this.longTapRelay = longTapRelay;
            return this;
        }

        /**
         * Each build makes an independent delegate that later builder changes don't affect; only
         * the relays are shared objects.
         */
        public ItemDelegate build() {
            return new ItemDelegate(currentUserId, withAvatar, withTitle, withSubtitle, withBadge, withDivider, tapRelay, longTapRelay);
        }
    }
}
