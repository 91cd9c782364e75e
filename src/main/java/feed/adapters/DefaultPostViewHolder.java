/*
 * Holder type for default posts. The PostView cast happens in PostViewHolder.
 */
package feed.adapters;

import android.view.View;

import androidx.annotation.NonNull;

public class DefaultPostViewHolder extends PostViewHolder {
    public DefaultPostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
