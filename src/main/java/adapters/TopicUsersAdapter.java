/*
 * Shows a chat's member list from a mixed list of items and turns taps into events on three
 * PublishSubjects that the screen subscribes to. getItemViewType picks the layout, and
 * onBindViewHolder binds by the item's runtime class. Anything that is not a UserShort gets only a
 * row click. The subjects keep nothing, so taps made before anyone subscribes are lost.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.InviteFriends;
import com.dorriren.preggie.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The members of a chat: an "invite by link" row first, then one row per user. Taps go out on the
 * subjects: the invite row on profileStream, a user's avatar on adminStream, a user's row on
 * memberStream.
 */
public class TopicUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These only choose the layout: any item that is not InviteFriends gets the user layout.
     */
    private static final int TYPE_INVITE = 0, TYPE_USER = 1;

    /**
     * Typed Object because it carries whatever non-user item was tapped, such as the invite row.
     */
    public final PublishSubject<Object> profileStream = PublishSubject.create();
    public final PublishSubject<UserShort> adminStream = PublishSubject.create();
    public final PublishSubject<UserShort> memberStream = PublishSubject.create();

    /**
     * Compared with each user's id to mark the user's own row.
     */
    private final String currentUserId;
    private List<Object> items = new ArrayList<>();

    public TopicUsersAdapter(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /** The adapter shows this list itself, so later inserts are announced with notifyItemRangeInserted. */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof InviteFriends ? TYPE_INVITE : TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_INVITE ? R.layout.item_topic_users_invite : R.layout.item_topic_users_user;
        // An anonymous holder is enough, since bind finds its views by id each time.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (!(item instanceof UserShort)) {
            // Set on each bind, so the listener captures the item now in the recycled row.
            holder.itemView.setOnClickListener(v -> profileStream.onNext(item));
            return;
        }
        UserShort user = (UserShort) item;
        TextView name = holder.itemView.findViewById(R.id.topic_user_name);
        AvatarView avatar = holder.itemView.findViewById(R.id.topic_user_avatar);
        // TextUtils.equals handles null on either side. On a match the name is put into the
        // chats_topic_users_you string; otherwise it is shown as is.
        name.setText(TextUtils.equals(user.id, currentUserId)
                ? holder.itemView.getContext().getString(R.string.chats_topic_users_you, user.getName()) : user.getName());
        avatar.setAvatarUrl(user.thumbAvatar, user.getName(), true);
        // The avatar has its own listener, so a tap on it goes only to adminStream and the row's
        // listener below does not fire for it.
        avatar.setOnClickListener(v -> adminStream.onNext(user));
        holder.itemView.setOnClickListener(v -> memberStream.onNext(user));
    }
}
