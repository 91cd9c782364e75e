/*
 * Feeds Glide's ListPreloader. For a list position it returns that post's images. For each image
 * it builds a request at the feed size from ImageUtils, so the request matches the size
 * PostPreloadSizeProvider reports.
 */
package preload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;

import java.util.ArrayList;
import java.util.List;

import app.helpers.ImageUtils;

/**
 * Preloads the images of the posts in the feed list, reading the list the adapter shows (the same
 * instance, so positions line up).
 */
public class PostPreloadModelProvider implements ListPreloader.PreloadModelProvider<Image> {

    private final Context context;
    /**
     * Kept by reference, not copied, so rows added to the adapter's list are seen on the next
     * call.
     */
    private final List items;

    public PostPreloadModelProvider(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Rows that are not posts, posts without images and positions past the end preload nothing.
     */
    @NonNull
    @Override
    public List<Image> getPreloadItems(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return new ArrayList<>();
        }
        Object item = items.get(position);
        if (item instanceof BasePost && ((BasePost) item).images != null) {
            // Returns a new list, so the preloader never holds the post's own images list.
            return new ArrayList<>(((BasePost) item).images);
        }
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull Image item) {
        int[] size = ImageUtils.getFeedImageSize(context, item);
        // Index 0 is the width and index 1 the height, the same array getPreloadSize returns for
        // this image.
        return Glide.with(context).load(ImageUtils.buildResizedUrl(item, size[0], size[1], context));
    }
}
