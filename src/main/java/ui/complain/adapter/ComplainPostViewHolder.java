/*
 * Caches the five child views of a post or comment row, found by id once per holder and reused on
 * every bind by ComplainPostAdapter and ComplainCommentAdapter. A layout missing any of these ids
 * leaves that field null.
 */
package ui.complain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.AvatarView;

public class ComplainPostViewHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView nameView;
    public TextView dateView;
    public TextView contentView;
    public ImageView imageView;

    public ComplainPostViewHolder(View itemView) {
        super(itemView);
        this.avatarView = (AvatarView)itemView.findViewById(2131362025);
        this.nameView = (TextView)itemView.findViewById(2131364465);
        this.dateView = (TextView)itemView.findViewById(2131361889);
        this.contentView = (TextView)itemView.findViewById(2131364316);
        this.imageView = (ImageView)itemView.findViewById(2131362883);
    }
}
