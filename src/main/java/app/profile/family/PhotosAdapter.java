/*
 * Shows a list of Picture items as photos whose width and height both equal the screen width.
 * setPhotos and insertPhotos both replace the list with a copy and differ only in how they tell
 * the RecyclerView about the change. Each bind clears the recycled image view before it loads the
 * resized URL.
 */
package app.profile.family;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Picture;

import java.util.ArrayList;
import java.util.List;

import app.helpers.ImageUtils;

public class PhotosAdapter extends RecyclerView.Adapter {
    private ArrayList photos = new ArrayList();

    /**
     * Replaces the whole list with loadedPhotos, which must already contain the new rows. The
     * RecyclerView is told only that insertedCount rows appeared at postAdapterPosition: with 10
     * old photos and 5 loaded, pass all 15 with position 10 and count 5.
     */
    public void insertPhotos(List loadedPhotos, int postAdapterPosition, int insertedCount) {
        this.photos = loadedPhotos == null ? new ArrayList<>() : new ArrayList<>(loadedPhotos);
        this.notifyItemRangeInserted(postAdapterPosition, insertedCount);
    }

    @Override
    public int getItemCount() {
        return this.photos == null ? 0 : this.photos.size();
    }

    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Picture photo = (Picture)this.photos.get(position);
        // Clears the recycled view first so that the previous photo does not show while the new
        // one loads.
        holder.photoView.clearImage();
        int screenWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        // Setting the height equal to the width requests a square image.
        int screenHeight = screenWidth;
        String url = ImageUtils.buildResizedUrl(photo.image, screenWidth, screenHeight, holder.itemView.getContext());
        holder.photoView.loadUrlWithOptions(url, null, null);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_in_photos, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setPhotos( List newPhotos, boolean reset) {
        AppLogger.logMessage("setPhotos() oldPhotos size = " + this.photos.size() + " newPhotos size = " + (newPhotos == null ? 0 : newPhotos.size()));
        this.photos = newPhotos == null ? new ArrayList() : new ArrayList(newPhotos);
        // Without reset no notification is sent, so the caller must notify the adapter of the
        // change itself.
        if (reset) {
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((PhotoViewHolder) holder, position);
    }
}
