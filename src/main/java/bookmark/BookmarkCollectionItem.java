/*
 * Wraps the shared collection adapter with a two-method listener. The constructor maps the
 * parent's owner and action callbacks onto that listener, and every bind adds a long-click
 * listener.
 */
package bookmark;

import android.content.Context;

import app.feed2.BookmarkCollectionAdapter;
import app.feed2.CollectionViewHolder;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.List;

/**
 * Collection row of the bookmarks screen. Row taps are left to the list's click helper; a long
 * press or the more button asks for the collection's options, and a tap on the owner opens the
 * collection. The owner row is shown only for collections of other users.
 */
public class BookmarkCollectionItem extends BookmarkCollectionAdapter {

    public interface Listener {

        void onCollectionClick(BookmarkCollection collection);

        void onCollectionLongClick(BookmarkCollection collection);
    }

    private final Listener listener;

    public BookmarkCollectionItem(Context context, boolean isCollectionOwner, Listener listener) {
        // The parent's flag is the inverse of isCollectionOwner. Owner taps go to
        // onCollectionClick and the action button goes to onCollectionLongClick.
        super(context, !isCollectionOwner, new CollectionListener() {
            @Override
            public void onOwnerClick(BookmarkCollection collection) {
                listener.onCollectionClick(collection);
            }

            @Override
            public void onActionClick(BookmarkCollection collection) {
                listener.onCollectionLongClick(collection);
            }
        });
        this.listener = listener;
    }

    @Override
    public void bindCollection(CollectionViewHolder holder, BookmarkCollection collection, int position, List payLoads) {
        super.bindCollection(holder, collection, position, payLoads);
        // Set on each bind, replacing the previous one, so a recycled holder always reports the
        // collection now bound to it.
        holder.itemView.setOnLongClickListener(view -> onLongClick(collection));
    }

    private boolean onLongClick(BookmarkCollection collection) {
        listener.onCollectionLongClick(collection);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
