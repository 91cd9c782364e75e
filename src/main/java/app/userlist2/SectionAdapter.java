/*
 * RecyclerView adapter that shows UserProfile rows and publishes each tapped profile through a
 * subject exposed by getDisposables. It is built through SectionAdapterBuilder, where only the
 * title and the age flag can be set, so the other display flags stay false. setUsers replaces the
 * list and refreshes every row. A full bind sets the row and subscribes to its clicks until the
 * first recorded parent detaches, while a payload bind only refreshes relation state.
 */
package app.userlist2;

import io.reactivex.rxjava3.core.Observable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.UserListItemView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Flags other than showAge have no setter here, and build passes a null Callbacks.
     */
    public static class SectionAdapterBuilder {
        private final String title;
        private boolean showAvatar;
        private boolean showLocation;
        private boolean showAge;
        private boolean showRelation;
        private boolean showButton;
        private boolean showNote;
        private boolean showDistance;

        public SectionAdapterBuilder(String title) {
            this.title = title;
        }
        public SectionAdapterBuilder setShowAge(boolean showAge) {
            this.showAge = showAge;
            return this;
        }

        public SectionAdapter build() {
            return new SectionAdapter(
                    title,
                    showAvatar,
                    showLocation,
                    showAge,
                    showRelation,
                    showButton,
                    showDistance,
                    showNote,
                    null
            );
        }
    }

    public interface Callbacks {
    }

    /**
     * Holds the first parent passed to onCreateViewHolder. bindUser stops its click streams when
     * that parent detaches, so binding needs a prior onCreateViewHolder call.
     */
    private ViewGroup parent;
    private ArrayList<UserProfile> users = new ArrayList();

    /**
     * Emits the UserProfile of each tapped row. getDisposables hands it out as an Observable, and
     * this class never completes it.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject disposables = io.reactivex.rxjava3.subjects.PublishSubject.create();

    private final String title;
    private final boolean showAvatar;
    private final boolean showLocation;
    private final boolean showAge;
    private final boolean showRelation;
    private final boolean showButton;
    private final boolean showNote;
    private final boolean showDistance;

    @Override
    public int getItemCount() {
        // A null list from setUsers counts as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindUserWithPayloads((UserViewHolder) holder, position, payloads);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.parent == null) {
            this.parent = parent;
        }
        // Flags go to the row view in this order, with a fixed false in the eighth argument.
        UserListItemView rowView = new UserListItemView(
                parent.getContext(),
                title,
                showAvatar,
                showLocation,
                showAge,
                showButton,
                showDistance,
                false,
                showNote,
                showRelation
        );
        return new UserViewHolder(rowView);
    }

    public void bindUser(UserViewHolder holder, int position) {
        final UserProfile user = users.get(position);
        holder.userView.setUser(user);
        applyUserState(holder, user);

        // Each click is mapped to the bound user and pushed into the subject until the parent view
        // detaches.
        com.jakewharton.rxbinding4.view.RxView.clicks(holder.userView)
                .takeUntil(com.jakewharton.rxbinding4.view.RxView.detaches(parent))
                .map((unit) -> passThrough(user, unit))
                .subscribe(disposables::onNext);
    }

    public void bindUserWithPayloads(UserViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            UserProfile user = users.get(position);
            // Both ChangePayload and ChangePayload2 refresh relation state. Any other first
            // payload leaves the row as it is, and an empty payload list forces a full bind.
            if (payloads.get(0) instanceof UserRowPayloads.ChangePayload ||
                    payloads.get(0) instanceof UserRowPayloads.ChangePayload2) {
                applyUserState(holder, user);
            }
        } else {
            bindUser(holder, position);
        }
    }

    /**
     * Drops the click's Unit so the stream carries the bound profile.
     */
    private static UserProfile passThrough(UserProfile user, Unit unit) {
        return user;
    }

    private void applyUserState(UserViewHolder holder, UserProfile user) {
        holder.userView.updateRelationState(user);
    }

    /**
     * Swaps in the caller's list without copying it and redraws every row.
     */
    public void setUsers(ArrayList<UserProfile> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public Observable getDisposables() {
        return disposables;
    }

    private SectionAdapter(
            String title,
            boolean showAvatar,
            boolean showLocation,
            boolean showAge,
            boolean showRelation,
            boolean showButton,
            boolean showDistance,
            boolean showNote,
            Callbacks listener) {
        this.showAvatar = showAvatar;
        this.showLocation = showLocation;
        this.showAge = showAge;
        this.showRelation = showRelation;
        this.showButton = showButton;
        this.showDistance = showDistance;
        this.showNote = showNote;
        this.title = title;
    }
}
