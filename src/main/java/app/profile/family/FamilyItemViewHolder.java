/*
 * Caches the avatar image and the title and subtitle text views of one family row. They are found
 * once when the row is created, so each bind in FamilyItemAdapter sets them directly.
 */
package app.profile.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class FamilyItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarImage;
    public TextView titleText;
    public TextView subtitleText;

    public FamilyItemViewHolder( final View itemView) {
        super(itemView);
        avatarImage = itemView.findViewById(R.id.itemFam_avatar);
        titleText = itemView.findViewById(R.id.itemFam_title);
        subtitleText = itemView.findViewById(R.id.itemFam_subtitle);
    }
}
