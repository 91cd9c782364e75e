/*
 * Holder type for video posts. The PostView cast happens in PostViewHolder.
 */
package feed.adapters;

import android.view.View;

import androidx.annotation.NonNull;

public class VideoPostViewHolder extends PostViewHolder {
    public VideoPostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
