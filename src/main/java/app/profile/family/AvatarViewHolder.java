/*
 * Holds the four views of one avatar row, found once in the inflated item, so that AvatarAdapter
 * can show, hide and fill them on every bind without looking them up again.
 */
package app.profile.family;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class AvatarViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarImage;
    public View editBadge;
    public View editButton;
    public View progressBar;

    public AvatarViewHolder(final View itemView) {
        super(itemView);

        avatarImage = itemView.findViewById(R.id.cover_avatar);
        editBadge = itemView.findViewById(R.id.cover_imageView);
        editButton = itemView.findViewById(R.id.cover_editPhoto_btn);
        progressBar = itemView.findViewById(R.id.avatar_progress);
    }
}
