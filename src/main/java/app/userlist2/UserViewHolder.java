/*
 * Holds a user row as a UserListItemView. The constructor casts, so itemView must be one.
 */
package app.userlist2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.UserListItemView;

public class UserViewHolder extends RecyclerView.ViewHolder {
    public UserListItemView userView;

    public UserViewHolder(View itemView) {
        super(itemView);
        this.userView = (UserListItemView) itemView;
    }
}
