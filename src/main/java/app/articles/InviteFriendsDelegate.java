/*
 * Adapter delegate for the invite-friends row: it claims only InviteFriends items, fills the row
 * text from TextMarkupHelper and forwards row clicks to the subject given at construction. Clicks
 * are wired once per created holder, while binding only resets the text.
 */
package app.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.InviteFriends;

import java.util.List;

import app.helpers.TextMarkupHelper;
import com.jakewharton.rxbinding4.view.RxView;

public class InviteFriendsDelegate extends com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<DiffableListItem, DiffableListItem, RecyclerView.ViewHolder> {
    private final relays.ActionSubject clickListener;

    public InviteFriendsDelegate(relays.ActionSubject clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected boolean isForViewType(Object items, List items2, int position) {
        // Casts each candidate to DiffableListItem, so the list must hold only such items.
        return this.matchesItem((DiffableListItem) items, items2, position);
    }

    @Override
    protected void onBindViewHolder(Object items, RecyclerView.ViewHolder viewHolder, List payloads) {
        this.bindFriends((InviteFriends) items, (invites.InviteFriendsViewHolder) viewHolder, payloads);
    }

    protected boolean matchesItem(DiffableListItem item, List<Object> items, int position) {
        return item instanceof InviteFriends;
    }

    protected void bindFriends(final InviteFriends friends, final invites.InviteFriendsViewHolder holder, List<Object> payloads) {
        // The item and payloads are ignored; the text depends only on the context.
        holder.textView.setText(TextMarkupHelper.buildInviteText(holder.itemView.getContext()));
    }

    @Override
    protected invites.InviteFriendsViewHolder onCreateViewHolder(ViewGroup parent) {
        final Context context = parent.getContext();
        final invites.InviteFriendsViewHolder holder = new invites.InviteFriendsViewHolder(LayoutInflater.from(context).inflate(R.layout.row_invite_friends, parent, false));
        // Subscribed when the holder is created rather than on bind, so recycling a holder adds no
        // second subscription to the subject.
        RxView.clicks(holder.clickView)
            .subscribe(clickListener);
        return holder;
    }
}
