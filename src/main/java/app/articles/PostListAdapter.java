/*
 * Assigns view types to posts in the list by post kind and image count; subclasses supply the rest
 * of the adapter.
 */
package app.articles;

import android.text.TextUtils;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.post.PromoPost;

import java.util.ArrayList;

import app.thanks.BaseListAdapter;

public abstract class PostListAdapter extends BaseListAdapter {
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof BasePost) {
            // Checked first, so an HLS video promo gets type 3 whatever its images.
            if ((item instanceof PromoPost) && !TextUtils.isEmpty(((PromoPost) item).mediaContent) && "video_hls".equals(((PromoPost) item).mediaType))
                return 3;
            ArrayList<Image> images = ((BasePost) item).images;
            if (images != null && !images.isEmpty()) {
                // Example: three images give 2, one gives 1; null or empty lists give 0.
                if (((BasePost) item).images.size() > 1)
                    return 2;
                else
                    return 1;
            } else {
                return 0;
            }

        } else if (item instanceof PostComplain) {
            return 4;
        }
        // Any other item gets -1.
        return -1;
    }

}
