/*
 * Gives ListPreloader the target size for each image by asking ImageUtils for its feed size. The
 * adapter position and per-item index are ignored, so the size depends on the image alone.
 */
package preload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.ListPreloader;
import com.dorriren.preggie.data.model.Image;

import app.helpers.ImageUtils;

/**
 * Preload size of a post image: the feed size the post views load it at, so the preloaded image
 * is the one shown.
 */
public class PostPreloadSizeProvider implements ListPreloader.PreloadSizeProvider<Image> {

    private final Context context;

    public PostPreloadSizeProvider(Context context) {
        this.context = context;
    }

    @Override
    public int[] getPreloadSize(@NonNull Image item, int adapterPosition, int perItemPosition) {
        return ImageUtils.getFeedImageSize(context, item);
    }
}
