/*
 * Adapter delegate for UserShort rows. onCreateViewHolder builds a UserListItemView from three
 * flags fixed at build time and adds the theme's selectable background when clickable. bind sets
 * the user and its relation state. Instances come only through create and the Builder, since the
 * constructor is private.
 */
package items;

import android.content.res.TypedArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.List;

import app.thanks.AdapterDelegate;
import app.userlist2.UserViewHolder;

/**
 * Adapter delegate for the user rows of a search result list. The current user's id hides the
 * action button on the own row; the flags are fixed when it is built.
 */
public class ProgressItemBuilder extends AdapterDelegate<UserShort, UserViewHolder> {

    private final String currentUserId;
    private final boolean clickable;
    private final boolean showHeader;
    private final boolean showActions;

    private ProgressItemBuilder(String currentUserId, boolean clickable, boolean showHeader, boolean showActions) {
        this.currentUserId = currentUserId;
        this.clickable = clickable;
        this.showHeader = showHeader;
        this.showActions = showActions;
    }

    public static Builder create(String currentUserId) {
        return new Builder(currentUserId);
    }

    /**
     * Every flag defaults to false until set.
     */
    public static class Builder {
        private final String currentUserId;
        private boolean clickable;
        private boolean showHeader;
        private boolean showActions;

        /**
         * Package-private, so callers outside the package go through ProgressItemBuilder.create.
         */
        Builder(String currentUserId) {
            this.currentUserId = currentUserId;
        }

        /**
         * A clickable row shows the touch feedback of a list item.
         */
        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * Shows the status line of each user.
         */
        public Builder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        /**
         * Shows the relation button, in the state of the viewer's relation to each user.
         */
        public Builder setShowActions(boolean showActions) {
            this.showActions = showActions;
            return this;
        }

        public ProgressItemBuilder build() {
            return new ProgressItemBuilder(currentUserId, clickable, showHeader, showActions);
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent) {
        // showActions feeds two of the view's flags and showHeader one; every other flag stays
        // false for these rows.
        UserListItemView rowView = new UserListItemView(
                parent.getContext(),
                currentUserId,
                false,
                false,
                showActions,
                showHeader,
                false,
                false,
                false,
                showActions
        );
        rowView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (clickable) {
            // Resolves selectableItemBackground from the theme of the parent's context. recycle
            // runs after the drawable is taken because TypedArrays are pooled.
            TypedArray attrs = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            rowView.setForeground(attrs.getDrawable(0));
            attrs.recycle();
        }
        return new UserViewHolder(rowView);
    }

    @Override
    public void bind(UserViewHolder holder, UserShort item, int position, List<Object> payloads) {
        // Payloads and position are ignored, so every rebind, full or partial, sets the whole user
        // again.
        holder.userView.setUser(item);
        holder.userView.updateRelationState(item);
    }
}
