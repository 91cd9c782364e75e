/*
 * Forwards row taps to an optional UserSelectListener. For partial rebinds whose payload is a
 * PlaceholderItem, it refreshes only the relation state.
 */
package ui.userlist.adapter;

import android.view.View;

import com.dorriren.preggie.data.model.user.UserShort;

import app.userlist2.UserViewHolder;

public class ClickableUserListAdapter extends UserListAdapter
{
    public interface UserSelectListener
    {
        void onUserSelected(UserShort user);
    }

    public UserSelectListener listener;

    public ClickableUserListAdapter(String tag, UserSelectListener listener, boolean showAvatar)
    {
        // The follow button is always off in this adapter.
        super(tag, false, showAvatar);
        this.listener = listener;
    }

    private void onItemClicked(UserShort user, View view)
    {
        // Checked again at click time because the listener field is public and may change after
        // binding.
        if(listener != null)
            listener.onUserSelected(user);
    }

    @Override
    protected void bindUser(UserViewHolder holder, UserShort item)
    {
        // When no listener is set at bind time, no click handler is attached to the row.
        if(listener != null)
            holder.userView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @Override
    protected void bindPayload(Object payload, UserViewHolder holder,
                               int position)
    {
        if(payload instanceof PlaceholderItem)
        {
            // The user is looked up again at the bound position, so the refresh reflects the
            // current list.
            UserShort item = (UserShort) items.get(position);
            applyUser(item, holder);
        }
    }

}
