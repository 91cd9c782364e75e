/*
 * Contract the fragment drives: it sets the user or id from the arguments, attaches itself,
 * forwards refresh, end-of-list, row and action-button events, and reads getResult when finishing.
 */
package ui.collection;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface BookmarkCollectionsPresenter extends BaseFragmentPresenter {

    public Bundle getResult();

    public void attachView(BookmarkCollectionsView bookmarkCollectionsView, Bundle bundle);

    public void setUserId(String userId);

    public void onCollectionClicked(int position);

    public void setUser(UserShort userShort);

    public void loadNextPage();

    public void reload();

    public void showCollectionMenu(BookmarkCollection bookmarkCollection);
}
