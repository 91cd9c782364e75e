/*
 * Holds the single StatefullImageView of a photo row, found once when the row is created, for
 * PhotosAdapter to load images into.
 */
package app.profile.family;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.StatefullImageView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public StatefullImageView photoView;

    public PhotoViewHolder(View view) {
        super(view);
        this.photoView = (StatefullImageView)view.findViewById(R.id.photo_item_photo_view);
    }
}
