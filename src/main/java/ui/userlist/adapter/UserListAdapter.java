/*
 * RecyclerView adapter base that shows UserShort items in UserListItemView rows, built with the
 * tag and the follow-button and avatar flags given at construction. A full bind sets the user,
 * refreshes its relation state and then calls the subclass hook bindUser. A bind with payloads
 * passes only the first payload to bindPayload, and an empty payload list falls back to the full
 * bind. items must hold only UserShort entries, or the casts in the bind methods throw.
 */
package ui.userlist.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.ArrayList;
import java.util.List;

import app.userlist2.UserViewHolder;

public abstract class UserListAdapter extends RecyclerView.Adapter
{
    protected ArrayList items = new ArrayList<>();
    private final String tag;
    private final boolean showFollowButton;
    private final boolean showAvatar;

    protected UserListAdapter(String tag, boolean showFollowButton, boolean showAvatar)
    {
        this.tag = tag;
        this.showFollowButton = showFollowButton;
        this.showAvatar = showAvatar;
    }

    protected abstract void bindUser(UserViewHolder holder, UserShort item);
    protected abstract void bindPayload(Object payload, UserViewHolder holder,
                                        int position);

    public void setItems(ArrayList items)
    {
        // The caller's list itself is kept, not a copy, so later changes to it show on the next
        // bind; null is allowed and gives a count of zero.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only the tag, follow-button and avatar values come from the constructor; every other
        // flag passed to the row view is fixed.
        final UserListItemView view =
                new UserListItemView(parent.getContext(), tag, showFollowButton, false, showAvatar, true,
                        false, false, false, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((UserViewHolder) holder, position);
    }

    public void bindItem(UserViewHolder holder, int position)
    {
        UserShort item = (UserShort) items.get(position);
        holder.userView.setUser(item);
        applyUser(item, holder);
        bindUser(holder, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindPayloads((UserViewHolder) holder, position, payloads);
    }

    public void bindPayloads(UserViewHolder holder, int position, List payloads)
    {
        // With no payloads, the base implementation calls the two-argument onBindViewHolder, which
        // leads to a full bindItem.
        if(payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else
            bindPayload(payloads.get(0), holder, position);
    }

    protected void applyUser(UserShort item, UserViewHolder holder)
    {
        holder.userView.updateRelationState(item);
    }

    @Override
    public int getItemCount()
    {
        // Returns 0 when items is null, so a null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

}
