package app.feed3;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import Oa.y_2;

public interface BookmarkRepository {
    /**
     * Bookmarks are removed by id and saved as whole collections.
     */
    y_2 getBookmarks();
    void remove(String id);
    void save(BookmarkCollection collection);
}
