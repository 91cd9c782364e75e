/*
 * Adds two view types ahead of the parent's. The collection check runs first, so an item that
 * passes both checks gets type 1.
 */
package bookmark;

import app.feed2.ItemListAdapter;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;

/**
 * List of the bookmarks screen: bookmarked posts use view type 0 and collections view type 1, the
 * keys the screen registers its delegates under.
 */
public class BookmarkAdapter extends ItemListAdapter {

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof BookmarkCollection) {
            return 1;
        }
        if (item instanceof BasePost) {
            return 0;
        }
        // Any other item keeps the parent's view type.
        return super.getItemViewType(position);
    }
}
