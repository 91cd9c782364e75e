/*
 * Holds the views of one bookmark collection row, looked up once when the row is created, so
 * BookmarkCollectionAdapter can rebind them without searching the layout again.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class CollectionViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView updatedBadge;
    /**
     * Thumbnail children are added by the adapter at bind time and stay with this holder across
     * recycling.
     */
    public LinearLayout imagesRow;
    public ImageButton moreButton;
    public LinearLayout ownerRow;
    public AvatarView avatar;
    public TextView ownerName;

    public CollectionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.item_bookmark_collection_title);
        updatedBadge = itemView.findViewById(R.id.item_bookmark_collection_updated_badge);
        moreButton = itemView.findViewById(R.id.item_bookmark_collection_more_button);
        ownerRow = itemView.findViewById(R.id.item_bookmark_collection_owner_row);
        avatar = itemView.findViewById(R.id.item_bookmark_collection_avatar);
        ownerName = itemView.findViewById(R.id.item_bookmark_collection_owner_name);
        imagesRow = itemView.findViewById(R.id.item_bookmark_collection_images_container);
    }
}
