/*
 * Holds the thumbnail, name and count views of one folder row.
 */
package app.imagepicker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

/**
 * Looks up the three views once per inflated row so binding doesn't search the tree again.
 */
public class FolderViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public TextView nameView;
    public TextView countView;

    public FolderViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thumbnail_directory_image);
        nameView = itemView.findViewById(R.id.folder_name);
        countView = itemView.findViewById(R.id.folder_count);
    }

}
