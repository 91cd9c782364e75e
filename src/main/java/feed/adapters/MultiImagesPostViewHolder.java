/*
 * Holder type for multi-image posts. The PostView cast happens in PostViewHolder.
 */
package feed.adapters;

import android.view.View;

import androidx.annotation.NonNull;

public class MultiImagesPostViewHolder extends PostViewHolder {
    public MultiImagesPostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
