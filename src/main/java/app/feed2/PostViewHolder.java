/*
 * Holds the views of one bookmark post card, looked up once when the card is created, so
 * PostAdapter can rebind them on each bind.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class PostViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView content;
    public AvatarView avatar;
    public TextView ownerName;
    /**
     * Shown together with collectionName only when the post belongs to a collection.
     */
    public TextView collectionLabel;
    public TextView collectionName;
    /**
     * Shown or hidden by PostAdapter, either directly or with a circular reveal when a selection
     * payload arrives.
     */
    public ImageView selectionIcon;
    public LinearLayout actionContainer;

    public PostViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.item_bookmark_post_image);
        content = itemView.findViewById(R.id.item_bookmark_post_content);
        avatar = itemView.findViewById(R.id.item_bookmark_post_avatar);
        ownerName = itemView.findViewById(R.id.item_bookmark_post_owner_name);
        collectionLabel = itemView.findViewById(R.id.item_bookmark_post_collection_label);
        collectionName = itemView.findViewById(R.id.item_bookmark_post_collection_name);
        selectionIcon = itemView.findViewById(R.id.item_bookmark_post_selection_icon);
        actionContainer = itemView.findViewById(R.id.item_bookmark_post_action_container);
    }
}
