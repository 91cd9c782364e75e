/*
 * Holder type for image posts. The PostView cast happens in PostViewHolder.
 */
package feed.adapters;

import android.view.View;

import androidx.annotation.NonNull;

public class ImagePostViewHolder extends PostViewHolder {
    public ImagePostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
