/*
 * Holds a user row where itemView is the padded container and userView is the UserListItemView
 * inside it, which bindUser updates.
 */
package ui.complain.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.UserListItemView;

public class ComplainUserViewHolder extends RecyclerView.ViewHolder {
    public UserListItemView userView;

    public ComplainUserViewHolder(View itemView, UserListItemView userListItemView) {
        super(itemView);
        this.userView = userListItemView;
    }
}
