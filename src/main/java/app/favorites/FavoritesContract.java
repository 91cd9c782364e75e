/*
 * The fragment calls onInitialize with itself, then forwards the refresh, load-more, search, user
 * tap and group button events as they come.
 */
package app.favorites;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter of the create chat screen: picks the user to start a private chat with, from the
 * favorites or from a search, or opens the group chat creation.
 */
public interface FavoritesContract extends BaseFragmentPresenter {
    void onInitialize(FavoritesView view, Bundle savedInstanceState);

    void openGroupChatCreation();

    void doOnSearchPressed(String query);

    void onRefresh();

    void onLoadMore();

    /**
     * Receives the user of the tapped row from the list adapter.
     */
    void onUserSelected(UserShort user);
}
