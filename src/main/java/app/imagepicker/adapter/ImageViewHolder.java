/*
 * Holds the container, thumbnail and selection badge of one grid cell.
 */
package app.imagepicker.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

/**
 * The container's size is what selection resizing scales from, and the badge shows the selection
 * number.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout container;
    public ImageView thumbnail;
    public TextView selectionBadge;

    public ImageViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.image_container);
        thumbnail = itemView.findViewById(R.id.thumbnail_image);
        selectionBadge = itemView.findViewById(R.id.image_selection_number);
    }
}
