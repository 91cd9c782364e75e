/*
 * Contract the move fragment drives: it takes the arguments, then the attached view, then user
 * actions such as moving, refreshing and paging.
 */
package app.bookmark.move;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

public interface MovePresenter extends BaseFragmentPresenter {
    void attachView(MoveView view, Bundle savedInstanceState);

    void setArguments(int mode, ArrayList postIds, BookmarkCollection collection, boolean isWaitingForMoveResponse, boolean isPostFromCollectionScreen);

    void moveToCollection(BookmarkCollection collection);

    void refreshPosts();

    void loadMore();

    void openCreateCollection();
}
